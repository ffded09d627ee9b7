/*
 * Splits a stream of NAL units into samples and reports each finished sample to output.zze.
 * updateNalState is called when a unit starts, parseSliceHeader is called with its data until the
 * first-slice bit is read, and onSampleEnd is called when the unit ends. emitSample is reached
 * from updateNalState and from onSampleEnd, and the last* fields describe the sample that is still
 * open.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzags;

/**
 * 跟踪NAL单元流中的样本边界，并把样本元数据提交给输出。
 */
public final class SampleTimestampTracker {

    public final zzags output;

    public long sampleTimeUs;
    public long pendingTimeUs; // 随当前NAL单元传入的时间戳，样本开始时写入lastFrameTimeUs
    public boolean awaitingNalHeader;
    public boolean firstSliceFlag;
    public boolean pendingStart;
    public boolean inFrame;
    public boolean sawNalType;
    public boolean isIdr;         // NAL类型在16到21之间
    public boolean lastKeyframe;  // 样本开始时记录的isIdr
    public long lastSampleTimeUs;
    public long lastFrameTimeUs;  // 当前样本的时间戳
    public int offset;

    /**
     * @param output 样本元数据的输出。
     */
    public SampleTimestampTracker(zzags output) {
        this.output = output;
    }

    /**
     * 清除中间字段。
     */
    public final void resetFlags() {
        awaitingNalHeader = false;
        firstSliceFlag = false;
        pendingStart = false;
        inFrame = false;
        sawNalType = false;
    }

    /**
     * 更新当前NAL单元的状态。
     *
     * @param asPartOfFrame 为true时，先提交进行中的样本。
     */
    public final void updateNalState(long timeUs, int lengthToNalUnit, int nalType, long pesTimeUs, boolean asPartOfFrame) {
        firstSliceFlag = false;
        pendingStart = false;
        pendingTimeUs = pesTimeUs;
        offset = 0;
        sampleTimeUs = timeUs;
        // Types 32 and above, except 40, close an open sample unless a type from this group was
        // already seen in it. Types 32 to 35 and 39 set pendingStart only for the first such unit:
        // two type-32 units in a row give true, then false.
        if (nalType >= 32) {
            if (nalType != 40) {
                if (inFrame && !sawNalType) {
                    if (asPartOfFrame) {
                        emitSample(lengthToNalUnit);
                    }
                    inFrame = false;
                }
                if (nalType <= 35 || nalType == 39) {
                    pendingStart = !sawNalType;
                    sawNalType = true;
                }
            }
        }

        // 类型16~21记为IDR；IDR和类型不大于9的单元需要读取首片段标志
        boolean idr = isIdr = nalType >= 16 && nalType <= 21;
        awaitingNalHeader = idr || nalType <= 9;
    }

    /**
     * 读取片段头中首片段标志（字节最高位）；数据不足时记录已读取的字节数。
     */
    public final void parseSliceHeader(byte[] data, int sampleOffset, int sampleSize) {
        if (awaitingNalHeader) {
            // The flag byte lies two bytes after the unit start, and offset counts the bytes of
            // this unit seen in earlier chunks. With sampleOffset 10 and offset 0 the byte read is
            // data[12]. sampleSize acts as the exclusive end index.
            int bytesToSkip = 2 + sampleOffset - offset;
            if (bytesToSkip < sampleSize) {
                this.firstSliceFlag = (data[bytesToSkip] & 0x80) != 0;
                awaitingNalHeader = false;
            } else {
                // A chunk from 10 to 11 sets offset to 1, so the next chunk, starting at 0, reads
                // data[1].
                offset += sampleSize - sampleOffset;
            }
        }
    }

    /**
     * 在NAL单元结束时更新样本状态，需要时提交上一个样本。
     */
    public final void onSampleEnd(long endPosition, int lengthToNalUnit, boolean isEndOfSequence) {
        // A first slice that follows one of the grouped types only records the keyframe flag,
        // because that group already opened the sample.
        if (sawNalType && firstSliceFlag) {
            lastKeyframe = isIdr;
            sawNalType = false;
        } else if (pendingStart || firstSliceFlag) {
            if (isEndOfSequence && inFrame) {
                emitSample(lengthToNalUnit + (int) (endPosition - sampleTimeUs));
            }
            // Opens a new sample by saving its position, its timestamp and its keyframe flag for
            // the next emitSample.
            lastSampleTimeUs = sampleTimeUs;
            lastFrameTimeUs = pendingTimeUs;
            lastKeyframe = isIdr;
            inFrame = true;
        }
    }

    /**
     * 把上一个样本的元数据提交给输出。
     */
    public final void emitSample(int size) {
        if (lastFrameTimeUs == -9223372036854775807L) {
            // 时间戳未设置
            return;
        }
        if (sampleTimeUs == lastSampleTimeUs) {
            // 样本长度为0
            return;
        }
        // The third argument is the distance from the sample start to the current unit, truncated
        // to int.
        int flags = lastKeyframe ? 1 : 0;
        int offset = (int) (sampleTimeUs - lastSampleTimeUs);
        output.zze(lastFrameTimeUs, flags, offset, size, null);
    }
}
