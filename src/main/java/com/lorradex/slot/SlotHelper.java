/*
 * Builds a per-slot copy of a slot configuration. prepareSlot keeps the first adapter whose slot
 * id matches and may append an enabled pangle adapter as a second entry. It then sets the copy's
 * source flags from the first adapter's source type, and records and reports the new key with load
 * index 0. extractTestSlotId strips a fixed test prefix from slot ids.
 */
package com.lorradex.slot;

import android.text.TextUtils;

import com.lorradex.config.AdapterConfig;
import com.lorradex.config.SlotConfig;
import com.lorradex.report.SlotReporter;
import com.lorradex.track.SlotTracker;

import java.util.ArrayList;
import java.util.List;

@com.lorradex.meta.Marker(ids = {0, 1, 185, 23})
public class SlotHelper {


    /**
     * 准备 slot 数据
     */
    public static SlotConfig prepareSlot(SlotConfig config, String slotId) {
        if (config == null || TextUtils.isEmpty(slotId)) {
            return null;
        }
        List<AdapterConfig> selectedAdapters = config.getAdapters();
        if (selectedAdapters == null || selectedAdapters.size() == 0) {
            return null;
        }

        //筛选出对应的slot
        List<AdapterConfig> adapterSlots = new ArrayList<>();
        // Only the first matching adapter is taken; later adapters with the same slot id are
        // ignored, and the copy, not the original, later receives index 0.
        for (AdapterConfig adapter : selectedAdapters) {
            if (slotId.equals(adapter.getSlotId())) {
                adapterSlots.add(adapter.copy());
                break;
            }
        }
        if (adapterSlots.size() == 0) {
            return null;
        }

        // 如果第一个广告商不是 pangle，则追加一个 pangle 广告商
        AdapterConfig firstAdapterSlot = adapterSlots.get(0);
        // Example: adapters [A with slot "x" and network "foo", B with slot "y" and network
        // "pangle"], both enabled, with slotId "x", give [copy of A, copy of B]; the appended
        // pangle entry need not match slotId, and nothing is appended when the matched adapter is
        // disabled.
        if (firstAdapterSlot != null && firstAdapterSlot.isEnabled()) {
            if (!("pangle".equals(firstAdapterSlot.getNetworkName()))) {
                for (AdapterConfig adapter : selectedAdapters) {
                    if (adapter.isEnabled()) {
                        if (("pangle".equals(adapter.getNetworkName()))) {
                            adapterSlots.add(adapter.copy());
                            break;
                        }
                    }
                }
            }
        }
        SlotConfig newConfig = config.copy();
        // Multi-level configs receive the list as their multi-level adapters, others as their
        // plain adapter list.
        if (newConfig.isMultiLevel()) {
            newConfig.setMultiLevelAdapters(adapterSlots);
        } else {
            newConfig.setAdapters(adapterSlots);
        }
        AdapterConfig firstSlot = adapterSlots.get(0);
        firstSlot.setIndex(0);
        // Source type 0 copies the source data, 2 sets the server flag, and 1 or 3 sets the local
        // flag; any other value sets none of them.
        if (firstSlot.getSourceType() == 0) {
            newConfig.setSourceData(firstSlot.getSourceData());
        }
        if (firstSlot.getSourceType() == 2) {
            newConfig.setServerConfigured(true);
        }

        if (firstSlot.getSourceType() == 1 || firstSlot.getSourceType() == 3) {
            newConfig.setLocalConfigured(true);
        }

        newConfig.setLoadIndex(0);
        SlotTracker.getInstance().record(newConfig.getKey(), 0);
        SlotReporter.getInstance().report(newConfig.getKey(), slotId, 0);

        return newConfig;
    }

    /**
     * 提取测试 Slot ID
     */
    public static String extractTestSlotId(String slotId) {
        try {
            if (TextUtils.isEmpty(slotId)) {
                return null;
            }
            // For example, "gm_test_slot_42" yields "42", the bare prefix yields an empty string,
            // and any other id yields null.
            String slotIdPrefix = "gm_test_slot_";
            if (!slotId.startsWith(slotIdPrefix)) {
                return null;
            }
            return slotId.substring(slotIdPrefix.length());
        } catch (Exception e) {
            return null;
        }
    }
}
