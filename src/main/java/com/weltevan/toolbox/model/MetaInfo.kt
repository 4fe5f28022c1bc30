/*
 * Because value is typed Any, Gson by default reads JSON objects as maps, arrays as lists and
 * numbers as Double.
 */
package com.weltevan.toolbox.model

import com.google.gson.annotations.SerializedName

/**
 * A named entry of server configuration or user meta information; the value is whatever JSON the
 * server stored (a map, list, string, number or boolean), or null.
 */
class MetaInfo {
    @SerializedName("name") var name: String? = null
    @SerializedName("value") var value: Any? = null
}
