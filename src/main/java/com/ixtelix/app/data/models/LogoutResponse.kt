/*
 * Has no fields or members, so its instances carry no data.
 */
package com.ixtelix.app.data.models

class LogoutResponse
