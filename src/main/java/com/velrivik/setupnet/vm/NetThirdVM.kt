/*
 * Adds nothing to BaseViewModel.
 */
package com.velrivik.setupnet.vm

import com.velrivik.base.BaseViewModel

class NetThirdVM : BaseViewModel()
