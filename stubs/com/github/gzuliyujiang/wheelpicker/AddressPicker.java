// Stand-in for the WheelPicker library's AddressPicker (not served), under the member names the app calls: a dialog with province, city and county wheels.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddressPicker extends Dialog {

    /**
     * A province, city or county.
     */
    public static class Entity {
        public final String name;
        public final List<Entity> children = new ArrayList<>();

        public Entity(String name, Entity... children) {
            this.name = name;
            this.children.addAll(Arrays.asList(children));
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface OnAddressPickedListener {
        void onAddressPicked(Entity province, Entity city, Entity county);
    }

    public interface OnLinkageSelectedListener {
        void onLinkageSelected(Object first, Object second, Object third);
    }

    /**
     * One wheel; u formats an item for display.
     */
    public static class WheelView {
        public final NumberPicker picker;
        public List<Entity> items = new ArrayList<>();

        public WheelView(NumberPicker picker) {
            this.picker = picker;
        }

        public String u(Object item) {
            return item instanceof Entity ? ((Entity) item).getName() : String.valueOf(item);
        }

        public void setItems(List<Entity> items, int selected) {
            this.items = items;
            String[] names = new String[items.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = u(items.get(i));
            }
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(Math.max(0, names.length - 1));
            picker.setDisplayedValues(names);
            picker.setValue(Math.max(0, Math.min(selected, names.length - 1)));
        }

        public Entity getCurrent() {
            return items.get(picker.getValue());
        }
    }

    /**
     * The three linked wheels.
     */
    public class LinkageWheelLayout extends LinearLayout {
        public OnLinkageSelectedListener linkageListener;

        public LinkageWheelLayout() {
            super(AddressPicker.this.getContext());
            setOrientation(HORIZONTAL);
        }

        public void setOnLinkageSelectedListener(OnLinkageSelectedListener listener) {
            this.linkageListener = listener;
        }
    }

    /** Address data the wheels offer. */
    public static final List<Entity> PROVINCES = Arrays.asList(
            new Entity("Beijing", new Entity("Beijing", new Entity("Dongcheng"), new Entity("Xicheng"), new Entity("Haidian"))),
            new Entity("Shanghai", new Entity("Shanghai", new Entity("Huangpu"), new Entity("Xuhui"), new Entity("Pudong"))),
            new Entity("Guangdong", new Entity("Guangzhou", new Entity("Tianhe"), new Entity("Yuexiu")),
                    new Entity("Shenzhen", new Entity("Futian"), new Entity("Nanshan"))),
            new Entity("Zhejiang", new Entity("Hangzhou", new Entity("Xihu"), new Entity("Shangcheng")),
                    new Entity("Ningbo", new Entity("Haishu"), new Entity("Yinzhou"))));

    public int addressMode = 0;
    public final TextView titleView;
    public final LinkageWheelLayout wheelLayout;
    public final WheelView provinceWheel;
    public final WheelView cityWheel;
    public final WheelView countyWheel;
    public OnAddressPickedListener pickedListener;

    public AddressPicker(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        wheelLayout = new LinkageWheelLayout();
        provinceWheel = new WheelView(new NumberPicker(activity));
        cityWheel = new WheelView(new NumberPicker(activity));
        countyWheel = new WheelView(new NumberPicker(activity));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        wheelLayout.addView(provinceWheel.picker, params);
        wheelLayout.addView(cityWheel.picker, new LinearLayout.LayoutParams(params));
        wheelLayout.addView(countyWheel.picker, new LinearLayout.LayoutParams(params));
        root.addView(wheelLayout);
        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dismiss());
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (pickedListener != null) {
                pickedListener.onAddressPicked(provinceWheel.getCurrent(), cityWheel.getCurrent(), countyWheel.getCurrent());
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(params));
        buttons.addView(ok, new LinearLayout.LayoutParams(params));
        root.addView(buttons);
        setContentView(root);

        // The wheels only ever offer the short fixed PROVINCES list, whereas the library loads its
        // full address data, by default from an asset file.
        provinceWheel.setItems(PROVINCES, 0);
        cityWheel.setItems(provinceWheel.getCurrent().children, 0);
        countyWheel.setItems(cityWheel.getCurrent().children, 0);
        provinceWheel.picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            cityWheel.setItems(provinceWheel.getCurrent().children, 0);
            countyWheel.setItems(cityWheel.getCurrent().children, 0);
            notifyLinkage();
        });
        cityWheel.picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            countyWheel.setItems(cityWheel.getCurrent().children, 0);
            notifyLinkage();
        });
        countyWheel.picker.setOnValueChangedListener((p, oldValue, newValue) -> notifyLinkage());
    }

    public void notifyLinkage() {
        if (wheelLayout.linkageListener != null) {
            wheelLayout.linkageListener.onLinkageSelected(provinceWheel.getCurrent(), cityWheel.getCurrent(), countyWheel.getCurrent());
        }
    }

    /** Address mode; 0 picks province, city and county. */
    public void I(int mode) {
        // The mode is only stored and nothing reads it, so all three wheels always show; in the
        // library a mode can show just province and city, or just city and county.
        this.addressMode = mode;
    }

    /** Selects the named province, city and county where they exist. */
    public void G(String province, String city, String county) {
        provinceWheel.setItems(PROVINCES, indexOf(PROVINCES, province));
        List<Entity> cities = provinceWheel.getCurrent().children;
        cityWheel.setItems(cities, indexOf(cities, city));
        List<Entity> counties = cityWheel.getCurrent().children;
        countyWheel.setItems(counties, indexOf(counties, county));
    }

    public void L(OnAddressPickedListener listener) {
        this.pickedListener = listener;
    }

    public LinkageWheelLayout F() {
        return wheelLayout;
    }

    public TextView y() {
        return titleView;
    }

    public WheelView C() {
        return provinceWheel;
    }

    public WheelView D() {
        return cityWheel;
    }

    public WheelView E() {
        return countyWheel;
    }

    @Override
    public void show() {
        super.show();
        notifyLinkage();
    }

    public static int indexOf(List<Entity> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getName().equals(name)) return i;
        }
        return 0;
    }
}
