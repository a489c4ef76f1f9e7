/*
 * Store that exposes five LiveData channels for the ACE UI: state, action, a list of text lines, a
 * banner and a hint. The constructor posts a starting state, and the other channels stay empty
 * until someone sets them. buildPanelModel does not use the channels. On each call it asks the
 * route guider to fill a Bundle and maps the entries into a new AcePanelModel.
 */
package com.baidu.navisdk.pronavi.data.model;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.pageframe.store.data.BaseStore;
import com.baidu.navisdk.ui.routeguide.ace.AceActionModel;
import com.baidu.navisdk.ui.routeguide.ace.AceBannerModel;
import com.baidu.navisdk.ui.routeguide.ace.AceHintModel;
import com.baidu.navisdk.ui.routeguide.ace.AcePanelModel;
import com.baidu.navisdk.ui.routeguide.ace.AceStateModel;
import com.baidu.navisdk.util.common.LogModule;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class AceViewModel extends BaseStore {

    @NotNull
    private final MutableLiveData<AceStateModel> stateLiveData;

    @NotNull
    private final MutableLiveData<AceActionModel> actionLiveData;

    @NotNull
    private final MutableLiveData<ArrayList<CharSequence>> textLiveData;

    @NotNull
    private final MutableLiveData<AceBannerModel> bannerLiveData;

    @NotNull
    private final MutableLiveData<AceHintModel> hintLiveData;

    public AceViewModel() {
        this.stateLiveData = new MutableLiveData();
        this.actionLiveData = new MutableLiveData();
        this.textLiveData = new MutableLiveData();
        this.bannerLiveData = new MutableLiveData();
        this.hintLiveData = new MutableLiveData();
        // postValue hands the value to the main thread, so getValue right after construction can
        // still return null until that task has run.
        this.stateLiveData.postValue(new AceStateModel(false, false, false, 7, null));
    }

    @NotNull
    public final AcePanelModel buildPanelModel() {
        Bundle bundle = new Bundle();
        // The guider fills the bundle in place for query 47. The fields read below depend entirely
        // on what it writes.
        BNRouteGuider.getInstance().getRouteInfoInUniform(47, bundle);
        // Output is gated on the ACE debug check but is written at the e level.
        if (LogModule.ACE.d()) {
            LogModule.ACE.e("getPanelModel(), bundle = " + bundle);
        }

        String bid;
        // bid is stored as a long and turned into decimal text, so 12345 becomes "12345". When the
        // key is absent, bid is the empty string rather than the "0" that getLong would return.
        if (bundle.containsKey("bid")) {
            bid = String.valueOf(bundle.getLong("bid"));
        } else {
            bid = "";
        }

        // Bundle.getString returns null for missing keys, so content, url and voice may be null
        // when they are passed to AcePanelModel.
        String content = bundle.getString("content");
        String url = bundle.getString("url");
        String voice = bundle.getString("voice");
        return new AcePanelModel(bid, content, url, voice);
    }

    @NotNull
    public final MutableLiveData<AceHintModel> getHintLiveData() {
        // Each getter returns the same mutable instance every time, so any holder can post to it
        // as well as observe it.
        return this.hintLiveData;
    }

    @NotNull
    public final MutableLiveData<AceActionModel> getActionLiveData() {
        return this.actionLiveData;
    }

    @NotNull
    public final MutableLiveData<AceBannerModel> getBannerLiveData() {
        return this.bannerLiveData;
    }

    @NotNull
    public final MutableLiveData<AceStateModel> getStateLiveData() {
        return this.stateLiveData;
    }

    @NotNull
    public final MutableLiveData<ArrayList<CharSequence>> getTextLiveData() {
        return this.textLiveData;
    }
}
