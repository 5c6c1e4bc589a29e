/*
 * Describes a released app version with its download link, release notes and creation time, all as
 * strings.
 */
package com.ixtelix.app.data.models

data class VersionResponse(
    val version: String,
    val downloadUrl: String,
    val releaseNotes: String,
    val createdAt: String
)
