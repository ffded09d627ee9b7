/*
 * Empty class that implements zzbc without adding any members.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzbc;

public final class FileWriterAdapter implements zzbc {}
