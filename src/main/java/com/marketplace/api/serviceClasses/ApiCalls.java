/*
 * Makes blocking HTTP calls to each seller's API through one shared OkHttpClient: a GET of the
 * product list and a POST of rating changes. Both close the response in try-with-resources and
 * return its body as text.
 */
package com.marketplace.api.serviceClasses;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.springframework.stereotype.Service;

/**
 * Calls the sellers' own APIs.
 */
@Service
public class ApiCalls {

	private final OkHttpClient client = new OkHttpClient();

	/**
	 * The seller's product list as JSON text; the seller's email tells its API whose products.
	 */
	public String getProductData(String url, String sellerEmail) throws IOException {
		// HttpUrl.get throws IllegalArgumentException for a malformed URL. The email is added as a
		// query parameter, and the builder encodes it.
		HttpUrl httpUrl = HttpUrl.get(url).newBuilder().addQueryParameter("sellerEmail", sellerEmail).build();
		Request request = new Request.Builder().url(httpUrl).get().addHeader("accept", "application/json").build();
		try (Response response = client.newCall(request).execute()) {
			// Only the product fetch checks the status; a non-2xx answer becomes an IOException
			// naming the URL and the code.
			if (!response.isSuccessful()) {
				throw new IOException(url + " answered " + response.code());
			}
			return response.body().string();
		}
	}

	/**
	 * Posts the rating change of a product to its seller and returns the seller's answer.
	 */
	public String updateRatingRatio(String url, Map<String, Object> map) throws IOException {
		String json = new ObjectMapper().writeValueAsString(map);
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(MediaType.parse("application/json"), json))
				.addHeader("accept", "application/json").build();
		try (Response response = client.newCall(request).execute()) {
			// Here any status is accepted, and its body is returned as the seller's answer.
			return response.body().string();
		}
	}
}
