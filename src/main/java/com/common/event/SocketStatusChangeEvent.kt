/*
 * Carries no fields, so the new state is not part of the event.
 */
package com.common.event

class SocketStatusChangeEvent
