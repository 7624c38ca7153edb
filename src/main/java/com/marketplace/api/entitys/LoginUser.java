/*
 * Declares access to a login's email, password and read-only role.
 */
package com.marketplace.api.entitys;

public interface LoginUser {

    String getEmail();

    String getPassword();

    String getRole();

    void setEmail(String email);

    void setPassword(String password);
}
