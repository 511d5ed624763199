/*
 * Lets callers fill a PlayerConfig.Builder through Kotlin lambda blocks instead of chained Java
 * setter calls. Each helper creates a fresh nested builder, applies the caller's block, calls
 * get() and passes the result to the matching setter on the outer builder. It then returns the
 * outer builder. The nested helpers belong inside build's block, because build calls get() only
 * after that block has run.
 */
@file:JvmName("ConfigExtensionsKt")

package com.branovex.android.sdkextensions

import com.branovex.android.drm.Drm
import com.branovex.android.drm.DrmTodayConfiguration
import com.branovex.android.network.NetworkConfiguration
import com.branovex.android.player.AbrConfiguration
import com.branovex.android.player.BufferConfiguration
import com.branovex.android.player.LiveConfiguration
import com.branovex.android.player.PlayerConfig

/**
 *  Builds a [PlayerConfig] (builder pattern from Java) using a Kotlin extension.
 *
 *  The [block] is applied to this builder before the [PlayerConfig] is created.
 */
inline fun PlayerConfig.Builder.build(block: PlayerConfig.Builder.() -> Unit): PlayerConfig {
    apply(block)
    // get() runs after the block, so every setter call made inside the block is reflected in the
    // returned PlayerConfig.
    return get()
}

/**
 * Builds a [BufferConfiguration] and sets it on this builder.
 */
inline fun PlayerConfig.Builder.bufferConfig(block: BufferConfiguration.Builder.() -> Unit): PlayerConfig.Builder {
    BufferConfiguration.Builder().apply(block).let {
        bufferConfiguration(it.get())
    }
    return this
}

/**
 * Builds a [AbrConfiguration] and sets it on this builder.
 */
inline fun PlayerConfig.Builder.abrConfig(block: AbrConfiguration.Builder.() -> Unit): PlayerConfig.Builder {
    AbrConfiguration.Builder().apply(block).let { abrConfiguration(it.get()) }
    return this
}

/**
 * Same pattern as abrConfig, for LiveConfiguration; returns this so calls can chain.
 */
inline fun PlayerConfig.Builder.liveConfig(block: LiveConfiguration.Builder.() -> Unit): PlayerConfig.Builder {
    LiveConfiguration.Builder().apply(block).let {
        liveConfiguration(it.get())
    }
    return this
}

/**
 * Same pattern, for NetworkConfiguration.
 */
inline fun PlayerConfig.Builder.networkConfig(block: NetworkConfiguration.Builder.() -> Unit): PlayerConfig.Builder {
    NetworkConfiguration.Builder().apply(block).let {
        networkConfiguration(it.get())
    }
    return this
}

/**
 * The DRM builder takes its required values in its constructor, so they are parameters here; block
 * is noinline because a nullable function type cannot be inlined.
 */
inline fun PlayerConfig.Builder.drmTodayConfig(
        environment: String,
        userId: String,
        sessionId: String,
        merchant: String,
        assetId: String? = null,
        drm: Drm,
        noinline block: (DrmTodayConfiguration.Builder.() -> Unit)? = null
): PlayerConfig.Builder {
    DrmTodayConfiguration.Builder(
            environment,
            userId,
            sessionId,
            merchant,
            assetId,
            drm
    ).apply {
        // A null block leaves only the constructor values on the builder.
        block?.invoke(this)
    }.let {
        drmConfiguration(it.get())
    }
    return this
}
