package com.common.http

import java.io.Serializable

/**
 * A reply whose content the caller does not read.
 */
open class BaseRespBean : Serializable
