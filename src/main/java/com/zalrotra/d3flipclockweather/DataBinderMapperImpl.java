package com.zalrotra.d3flipclockweather;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.ActivityAnimationDemoBinding;
import o.ActivityPurchasesPremiumBinding;
import o.ActivityPurchasesPremiumTableBinding;
import o.AlarmDialogBinding;
import o.AlarmItemBinding;
import o.AlarmRingActivityBinding;
import o.AlarmRingtoneDialogBinding;
import o.AlarmRingtoneItemBinding;
import o.BackgroundLocationFragmentBinding;
import o.InitialSetupFragmentBinding;
import o.InitialSetupFragmentLandBinding;
import o.ItemNativeAdBinding;
import o.MinuteForecastActivityBinding;
import o.MinuteForecastItemBinding;
import o.PremiumCarouselContentViewBinding;
import o.PremiumPurchaseItemSubscriptionBinding;
import o.PremiumSubscriptionItemBinding;
import o.PremiumTableContentViewBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    // Maps layout resource ids to the index used by getDataBinder.
    private static final SparseIntArray layoutIndexes;

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> dependencies = new ArrayList<>(2);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        dependencies.add(new net.elrilin.ads.DataBinderMapperImpl());
        return dependencies;
    }

    private static final class LayoutIdLookup {
        static final HashMap<String, Integer> layoutIdsByTag;

        static {
            layoutIdsByTag = new HashMap<String, Integer>(18);
            layoutIdsByTag.put("layout/activity_animation_demo_0", Integer.valueOf(R.layout.activity_animation_demo));
            layoutIdsByTag.put("layout/activity_purchases_premium_0", Integer.valueOf(R.layout.activity_purchases_premium));
            layoutIdsByTag.put("layout/activity_purchases_premium_table_0", Integer.valueOf(R.layout.activity_purchases_premium_table));
            layoutIdsByTag.put("layout/alarm_dialog_0", Integer.valueOf(R.layout.alarm_dialog));
            layoutIdsByTag.put("layout/alarm_item_0", Integer.valueOf(R.layout.alarm_item));
            layoutIdsByTag.put("layout/alarm_ring_activity_0", Integer.valueOf(R.layout.alarm_ring_activity));
            layoutIdsByTag.put("layout/alarm_ringtone_dialog_0", Integer.valueOf(R.layout.alarm_ringtone_dialog));
            layoutIdsByTag.put("layout/alarm_ringtone_item_0", Integer.valueOf(R.layout.alarm_ringtone_item));
            layoutIdsByTag.put("layout/background_location_fragment_0", Integer.valueOf(R.layout.background_location_fragment));
            Integer valueOf = Integer.valueOf(R.layout.initial_setup_fragment);
            layoutIdsByTag.put("layout/initial_setup_fragment_0", valueOf);
            layoutIdsByTag.put("layout-land/initial_setup_fragment_0", valueOf);
            layoutIdsByTag.put("layout/item_native_ad_0", Integer.valueOf(R.layout.item_native_ad));
            layoutIdsByTag.put("layout/minute_forecast_activity_0", Integer.valueOf(R.layout.minute_forecast_activity));
            layoutIdsByTag.put("layout/minute_forecast_item_0", Integer.valueOf(R.layout.minute_forecast_item));
            layoutIdsByTag.put("layout/premium_carousel_content_view_0", Integer.valueOf(R.layout.premium_carousel_content_view));
            layoutIdsByTag.put("layout/premium_purchase_item_subscription_0", Integer.valueOf(R.layout.premium_purchase_item_subscription));
            layoutIdsByTag.put("layout/premium_subscription_item_0", Integer.valueOf(R.layout.premium_subscription_item));
            layoutIdsByTag.put("layout/premium_table_content_view_0", Integer.valueOf(R.layout.premium_table_content_view));
        }
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer num;
        if (tag == null || (num = LayoutIdLookup.layoutIdsByTag.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public final String convertBrIdToString(int localId) {
        return BrIdLookup.brNames.get(localId);
    }

    static {
        layoutIndexes = new SparseIntArray(17);
        layoutIndexes.put(R.layout.activity_animation_demo, 1);
        layoutIndexes.put(R.layout.activity_purchases_premium, 2);
        layoutIndexes.put(R.layout.activity_purchases_premium_table, 3);
        layoutIndexes.put(R.layout.alarm_dialog, 4);
        layoutIndexes.put(R.layout.alarm_item, 5);
        layoutIndexes.put(R.layout.alarm_ring_activity, 6);
        layoutIndexes.put(R.layout.alarm_ringtone_dialog, 7);
        layoutIndexes.put(R.layout.alarm_ringtone_item, 8);
        layoutIndexes.put(R.layout.background_location_fragment, 9);
        layoutIndexes.put(R.layout.initial_setup_fragment, 10);
        layoutIndexes.put(R.layout.item_native_ad, 11);
        layoutIndexes.put(R.layout.minute_forecast_activity, 12);
        layoutIndexes.put(R.layout.minute_forecast_item, 13);
        layoutIndexes.put(R.layout.premium_carousel_content_view, 14);
        layoutIndexes.put(R.layout.premium_purchase_item_subscription, 15);
        layoutIndexes.put(R.layout.premium_subscription_item, 16);
        layoutIndexes.put(R.layout.premium_table_content_view, 17);
    }

    private static final class BrIdLookup {
        static final SparseArray<String> brNames = new SparseArray<>(6);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "adNativeAdLoader");
            brNames.put(2, "alarmMixViewModel");
            brNames.put(3, "item");
            brNames.put(4, "position");
            brNames.put(5, "viewModel");
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        int layoutIndex = layoutIndexes.get(layoutId);
        if (layoutIndex > 0) {
            Object tag = view.getTag();
            if (tag != null) {
                switch (layoutIndex) {
                    case 1:
                        if ("layout/activity_animation_demo_0".equals(tag)) {
                            return new ActivityAnimationDemoBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for activity_animation_demo is invalid. Received: " + tag);
                    case 2:
                        if ("layout/activity_purchases_premium_0".equals(tag)) {
                            return new ActivityPurchasesPremiumBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for activity_purchases_premium is invalid. Received: " + tag);
                    case 3:
                        if ("layout/activity_purchases_premium_table_0".equals(tag)) {
                            return new ActivityPurchasesPremiumTableBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for activity_purchases_premium_table is invalid. Received: " + tag);
                    case 4:
                        if ("layout/alarm_dialog_0".equals(tag)) {
                            return new AlarmDialogBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for alarm_dialog is invalid. Received: " + tag);
                    case 5:
                        if ("layout/alarm_item_0".equals(tag)) {
                            return new AlarmItemBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for alarm_item is invalid. Received: " + tag);
                    case 6:
                        if ("layout/alarm_ring_activity_0".equals(tag)) {
                            return new AlarmRingActivityBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for alarm_ring_activity is invalid. Received: " + tag);
                    case 7:
                        if ("layout/alarm_ringtone_dialog_0".equals(tag)) {
                            return new AlarmRingtoneDialogBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for alarm_ringtone_dialog is invalid. Received: " + tag);
                    case 8:
                        if ("layout/alarm_ringtone_item_0".equals(tag)) {
                            return new AlarmRingtoneItemBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for alarm_ringtone_item is invalid. Received: " + tag);
                    case 9:
                        if ("layout/background_location_fragment_0".equals(tag)) {
                            return new BackgroundLocationFragmentBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for background_location_fragment is invalid. Received: " + tag);
                    case 10:
                        if ("layout/initial_setup_fragment_0".equals(tag)) {
                            return new InitialSetupFragmentBinding(view, dataBindingComponent);
                        }
                        if ("layout-land/initial_setup_fragment_0".equals(tag)) {
                            return new InitialSetupFragmentLandBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for initial_setup_fragment is invalid. Received: " + tag);
                    case 11:
                        if ("layout/item_native_ad_0".equals(tag)) {
                            return new ItemNativeAdBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for item_native_ad is invalid. Received: " + tag);
                    case 12:
                        if ("layout/minute_forecast_activity_0".equals(tag)) {
                            return new MinuteForecastActivityBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for minute_forecast_activity is invalid. Received: " + tag);
                    case 13:
                        if ("layout/minute_forecast_item_0".equals(tag)) {
                            return new MinuteForecastItemBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for minute_forecast_item is invalid. Received: " + tag);
                    case 14:
                        if ("layout/premium_carousel_content_view_0".equals(tag)) {
                            return new PremiumCarouselContentViewBinding(dataBindingComponent, new View[]{view});
                        }
                        throw new IllegalArgumentException("The tag for premium_carousel_content_view is invalid. Received: " + tag);
                    case 15:
                        if ("layout/premium_purchase_item_subscription_0".equals(tag)) {
                            return new PremiumPurchaseItemSubscriptionBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for premium_purchase_item_subscription is invalid. Received: " + tag);
                    case 16:
                        if ("layout/premium_subscription_item_0".equals(tag)) {
                            return new PremiumSubscriptionItemBinding(view, dataBindingComponent);
                        }
                        throw new IllegalArgumentException("The tag for premium_subscription_item is invalid. Received: " + tag);
                    case 17:
                        if ("layout/premium_table_content_view_0".equals(tag)) {
                            return new PremiumTableContentViewBinding(dataBindingComponent, new View[]{view});
                        }
                        throw new IllegalArgumentException("The tag for premium_table_content_view is invalid. Received: " + tag);
                    default:
                        return null;
                }
            } else {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int layoutIndex = layoutIndexes.get(layoutId);
        if (layoutIndex > 0) {
            Object tag = views[0].getTag();
            if (tag != null) {
                if (layoutIndex == 14) {
                    if ("layout/premium_carousel_content_view_0".equals(tag)) {
                        return new PremiumCarouselContentViewBinding(dataBindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for premium_carousel_content_view is invalid. Received: " + tag);
                } else if (layoutIndex != 17) {
                    return null;
                } else {
                    if ("layout/premium_table_content_view_0".equals(tag)) {
                        return new PremiumTableContentViewBinding(dataBindingComponent, views);
                    }
                    throw new IllegalArgumentException("The tag for premium_table_content_view is invalid. Received: " + tag);
                }
            } else {
                throw new RuntimeException("view must have a tag");
            }
        } else {
            return null;
        }
    }
}
