/*
 * One rating row, with an int userId and a String productId held as plain values rather than
 * entity links, so no foreign key ties a rating to a user or product. It also keeps a float
 * rating, a review and a userName stored alongside.
 */
package com.marketplace.api.entitys;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class ProductRatings {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	int productRatingsId;
	int userId;
	String productId;
	float rating;
	/**
	 * 2000 characters, against the default 255 that JPA uses for the other strings.
	 */
	@Column(length = 2000)
	String review;
	String userName;

	public int getProductRatingsId() {
		return productRatingsId;
	}

	public void setProductRatingsId(int productRatingsId) {
		this.productRatingsId = productRatingsId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
