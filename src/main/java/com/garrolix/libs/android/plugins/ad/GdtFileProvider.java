/*
 * An unchanged FileProvider subclass, usable as its own manifest provider entry.
 */
package com.garrolix.libs.android.plugins.ad;

import androidx.core.content.FileProvider;

public class GdtFileProvider extends FileProvider {
}
