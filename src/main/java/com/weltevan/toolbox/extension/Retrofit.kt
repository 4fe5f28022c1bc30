/*
 * Turns an HTTP error body into T with the Retrofit instance's response body converter for T,
 * reading the body from an RxJava2 HttpException or a plain Response.
 */
package com.weltevan.toolbox.extension

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

inline fun <reified T> Retrofit.errorConverter(httpException: HttpException): T? =
	this.responseBodyConverter<T>(
		T::class.java, arrayOf()
	)
		.convert(httpException.response().errorBody())

inline fun <reified T> Retrofit.errorConverter(response: Response<*>): T? =
	this.responseBodyConverter<T>(
		T::class.java, arrayOf()
	)
		.convert(response.errorBody())
