/*
 * Has no fields; subscribers act on its type alone.
 */
package com.elreno.cloud.model.event

class RefreshMobileEvent
