/*
 * A domain plus optional code; the one-argument constructor leaves code null.
 */
package com.weltevan.mic.model

class MicError {
	var domain: String? = null
	var code: Int? = null

	constructor(domain: String, code: Int) {
		this.domain = domain
		this.code = code
	}

	constructor(domain: String) {
		this.domain = domain
	}
}
