package com.velrivik.smartlib.adapter

import com.google.gson.reflect.TypeToken
import com.velrivik.lib.itv.TBAttribute

class SceneActionAdapterConvertListClosure1x1 internal constructor() : TypeToken<List<TBAttribute>>()
