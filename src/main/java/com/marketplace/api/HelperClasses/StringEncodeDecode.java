/*
 * Base64-encodes a string's bytes and decodes text with the MIME decoder, which ignores line
 * breaks between encoded characters.
 */
package com.marketplace.api.HelperClasses;

import java.util.Base64;

import org.springframework.stereotype.Component;

@Component
public class StringEncodeDecode {

    public String getEncodedString(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes());
    }

    public String getDecodeString(String s) {
        return new String(Base64.getMimeDecoder().decode(s));
    }
}
