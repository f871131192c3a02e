package com.velrivik.smartlib.adapter

import com.google.gson.reflect.TypeToken
import com.velrivik.lib.itv.TBAttribute

class LinkageActionAdapterConvertListClosure1x2x1 internal constructor() : TypeToken<List<TBAttribute>>()
