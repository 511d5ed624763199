@file:JvmName("ControllerExtensionsKt")

package com.branovex.android.sdkextensions

import com.branovex.android.player.PlayerConfig
import com.branovex.android.player.PlayerController

/**
 * Opens this [PlayerController] with a [PlayerConfig] built by [block].
 *
 * This is where the property for the URL must be set.
 */
inline fun PlayerController.open(block: PlayerConfig.Builder.() -> Unit) {
    // use a dummy url to create the builder
    val builder = PlayerConfig.Builder("You must set the URL in the PlayerConfig object")
    // The builder starts with a placeholder in place of a URL, so block must set the URL before
    // get() builds the config.
    open(
            builder.apply(block).get()
    )
}
