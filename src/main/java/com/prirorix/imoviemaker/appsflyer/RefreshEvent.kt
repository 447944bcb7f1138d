/*
 * Payload-free signal, posted after attribution data is stored, that triggers a remote-config
 * refetch.
 */
package com.prirorix.imoviemaker.appsflyer

object RefreshEvent
