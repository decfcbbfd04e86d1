package com.velrivik.smartlib.ui

/**
 * Told by the smart pages whether the current family lets the user add.
 */
interface OnChangeListener {
    /**
     * Called again on every family event the smart pages receive, so the same value may arrive
     * repeatedly.
     */
    fun onPermission(canAdd: Boolean)
}
