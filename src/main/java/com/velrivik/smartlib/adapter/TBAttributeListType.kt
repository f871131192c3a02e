/*
 * Gson type token for deserializing a list of TBAttribute.
 */
package com.velrivik.smartlib.adapter

import com.google.gson.reflect.TypeToken
import com.velrivik.lib.itv.TBAttribute

class TBAttributeListType internal constructor() : TypeToken<List<TBAttribute>>()
