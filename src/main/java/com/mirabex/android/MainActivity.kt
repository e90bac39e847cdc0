package com.mirabex.android

/**
 * File-private request code for the settings screen; keep it distinct from other request codes.
 */
private const val REQ_SETTINGS = 2101
