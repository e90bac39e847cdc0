/*
 * Gives typed, ready-to-use references to each child view of the advertiser screen layout, so
 * callers never look views up by id themselves. Both inflate overloads end in bind, and bind looks
 * up every id under the root before calling the private constructor. All references are therefore
 * found together or none are: if any required view is absent, bind throws and no binding object
 * exists. Callers keep the returned instance and reach the views through its public final fields
 * and getRoot.
 */
package com.mirabex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mirabex.android.R;

/**
 * Instances come only from bind, so every field below is non-null for the whole life of the object
 * and can be used without null checks.
 */
public final class ActivityAdvertiserBinding implements ViewBinding {

    /**
     * Private, so callers reach the layout root only through getRoot; the cast in bind guarantees
     * this is a LinearLayout.
     */
    private final LinearLayout rootView;

    /**
     * Each public field below has the same name as its view id and the declared type of that view;
     * bind assigns them in this same order.
     */
    public final android.widget.CheckBox adAgree;
    public final android.widget.TextView adBackBtn;
    public final android.widget.Spinner adCategory;
    /**
     * Typed as RadioGroup, so bind only accepts this id if the view found under it is a RadioGroup
     * or a subclass.
     */
    public final android.widget.RadioGroup adChannelsBox;
    public final android.widget.TextView adCheckPayBtn;
    public final android.widget.TextView adCount;
    public final android.widget.TextView adDoneBody;
    public final android.widget.TextView adDoneIcon;
    public final android.widget.TextView adDoneStatus;
    public final android.widget.TextView adDoneTitle;
    public final android.widget.TextView adEstimate;
    public final android.widget.TextView adHint;
    public final android.widget.TextView adLabelCategory;
    public final android.widget.TextView adLabelChannel;
    public final android.widget.TextView adLabelPackage;
    public final android.widget.TextView adLabelPosition;
    public final android.widget.TextView adLabelTitle;
    public final android.widget.TextView adLabelUrl;
    /**
     * The three LinearLayout fields here and further down are containers held by reference; this
     * class never adds to or reads their children.
     */
    public final LinearLayout adListBox;
    public final android.widget.TextView adNewAgainBtn;
    public final android.widget.TextView adNextBtn;
    public final android.widget.TextView adOpenWechatBtn;
    public final android.widget.Spinner adPackage;
    /**
     * Four ScrollView fields in a row; bind checks each of them separately, so a layout that drops
     * one pane fails as a whole.
     */
    public final android.widget.ScrollView adPaneDone;
    public final android.widget.ScrollView adPaneList;
    public final android.widget.ScrollView adPaneNew;
    public final android.widget.ScrollView adPanePay;
    public final android.widget.TextView adPayBtn;
    public final android.widget.TextView adPayErr;
    public final android.widget.TextView adPayHeading;
    public final android.widget.TextView adPosNote;
    public final LinearLayout adPositionBox;
    public final android.widget.ImageView adQrImage;
    public final android.widget.TextView adRequire;
    public final android.widget.TextView adSubtitle;
    public final LinearLayout adSummaryBox;
    /**
     * Three tab text views followed later by three plain View fields with matching suffixes; this
     * class links them only by declaration order, not by any logic.
     */
    public final android.widget.TextView adTabHistory;
    public final android.widget.TextView adTabMine;
    public final android.widget.TextView adTabNew;
    public final android.widget.EditText adTitle;
    public final android.widget.TextView adTotal;
    /**
     * Declared as plain View, so any view type placed under these ids passes the lookup in bind.
     */
    public final android.view.View adUnderHistory;
    public final android.view.View adUnderMine;
    public final android.view.View adUnderNew;
    public final android.widget.EditText adUrl;
    public final android.widget.TextView adViewOrdersBtn;
    /**
     * paneBack and paneTitle break the ad prefix pattern but are still required; they are checked
     * last in bind, so they are only reported missing when all earlier ids were found.
     */
    public final android.widget.ImageButton paneBack;
    public final android.widget.TextView paneTitle;

    /**
     * The parameter order must match the argument list in bind exactly. Many neighbouring
     * parameters share the TextView type, so swapping two of them still compiles but would
     * silently attach a field to the wrong view.
     */
    private ActivityAdvertiserBinding(
            LinearLayout rootView,
            android.widget.CheckBox adAgree,
            android.widget.TextView adBackBtn,
            android.widget.Spinner adCategory,
            android.widget.RadioGroup adChannelsBox,
            android.widget.TextView adCheckPayBtn,
            android.widget.TextView adCount,
            android.widget.TextView adDoneBody,
            android.widget.TextView adDoneIcon,
            android.widget.TextView adDoneStatus,
            android.widget.TextView adDoneTitle,
            android.widget.TextView adEstimate,
            android.widget.TextView adHint,
            android.widget.TextView adLabelCategory,
            android.widget.TextView adLabelChannel,
            android.widget.TextView adLabelPackage,
            android.widget.TextView adLabelPosition,
            android.widget.TextView adLabelTitle,
            android.widget.TextView adLabelUrl,
            LinearLayout adListBox,
            android.widget.TextView adNewAgainBtn,
            android.widget.TextView adNextBtn,
            android.widget.TextView adOpenWechatBtn,
            android.widget.Spinner adPackage,
            android.widget.ScrollView adPaneDone,
            android.widget.ScrollView adPaneList,
            android.widget.ScrollView adPaneNew,
            android.widget.ScrollView adPanePay,
            android.widget.TextView adPayBtn,
            android.widget.TextView adPayErr,
            android.widget.TextView adPayHeading,
            android.widget.TextView adPosNote,
            LinearLayout adPositionBox,
            android.widget.ImageView adQrImage,
            android.widget.TextView adRequire,
            android.widget.TextView adSubtitle,
            LinearLayout adSummaryBox,
            android.widget.TextView adTabHistory,
            android.widget.TextView adTabMine,
            android.widget.TextView adTabNew,
            android.widget.EditText adTitle,
            android.widget.TextView adTotal,
            android.view.View adUnderHistory,
            android.view.View adUnderMine,
            android.view.View adUnderNew,
            android.widget.EditText adUrl,
            android.widget.TextView adViewOrdersBtn,
            android.widget.ImageButton paneBack,
            android.widget.TextView paneTitle) {
        // No null checks here; non-null fields rely entirely on bind having checked each view
        // before this constructor runs.
        this.rootView = rootView;
        this.adAgree = adAgree;
        this.adBackBtn = adBackBtn;
        this.adCategory = adCategory;
        this.adChannelsBox = adChannelsBox;
        this.adCheckPayBtn = adCheckPayBtn;
        this.adCount = adCount;
        this.adDoneBody = adDoneBody;
        this.adDoneIcon = adDoneIcon;
        this.adDoneStatus = adDoneStatus;
        this.adDoneTitle = adDoneTitle;
        this.adEstimate = adEstimate;
        this.adHint = adHint;
        this.adLabelCategory = adLabelCategory;
        this.adLabelChannel = adLabelChannel;
        this.adLabelPackage = adLabelPackage;
        this.adLabelPosition = adLabelPosition;
        this.adLabelTitle = adLabelTitle;
        this.adLabelUrl = adLabelUrl;
        this.adListBox = adListBox;
        this.adNewAgainBtn = adNewAgainBtn;
        this.adNextBtn = adNextBtn;
        this.adOpenWechatBtn = adOpenWechatBtn;
        this.adPackage = adPackage;
        this.adPaneDone = adPaneDone;
        this.adPaneList = adPaneList;
        this.adPaneNew = adPaneNew;
        this.adPanePay = adPanePay;
        this.adPayBtn = adPayBtn;
        this.adPayErr = adPayErr;
        this.adPayHeading = adPayHeading;
        this.adPosNote = adPosNote;
        this.adPositionBox = adPositionBox;
        this.adQrImage = adQrImage;
        this.adRequire = adRequire;
        this.adSubtitle = adSubtitle;
        this.adSummaryBox = adSummaryBox;
        this.adTabHistory = adTabHistory;
        this.adTabMine = adTabMine;
        this.adTabNew = adTabNew;
        this.adTitle = adTitle;
        this.adTotal = adTotal;
        this.adUnderHistory = adUnderHistory;
        this.adUnderMine = adUnderMine;
        this.adUnderNew = adUnderNew;
        this.adUrl = adUrl;
        this.adViewOrdersBtn = adViewOrdersBtn;
        this.paneBack = paneBack;
        this.paneTitle = paneTitle;
    }

    /**
     * Narrows the View that ViewBinding.getRoot declares to LinearLayout, so callers that need the
     * concrete type do not have to cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the inflater does not create layout params for the root, so any layout_
     * attributes on the root element are ignored until the view is added to some parent.
     */
    public static ActivityAdvertiserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, otherwise the addView call fails with
     * a NullPointerException after the layout has already been inflated.
     */
    public static ActivityAdvertiserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // False is always passed here even when attaching. With true, inflate would return the
        // parent instead of the layout root, and bind would then look for the ids under the parent
        // and fail its LinearLayout cast.
        View root = inflater.inflate(R.layout.activity_advertiser, parent, false);
        // Adding the view by hand after inflating keeps the returned binding rooted at the
        // inflated layout while still attaching it to the parent. The root carries the layout
        // params the parent created during inflate.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind may throw here if the layout resource lacks an id, and if attachToParent was true
        // the root has already been added to the parent when that happens.
        return bind(root);
    }

    /**
     * rootView must be the root of this layout, a LinearLayout, or the cast at the end throws
     * ClassCastException. Each lookup either finds its view or exits the labelled block. The
     * constructor runs only when all ids are found; otherwise the method ends with the exception
     * at the bottom.
     */
    public static ActivityAdvertiserBinding bind(View rootView) {
        // Set just before each lookup, so on a break it still holds the id that failed. That is
        // the one value the code after the block needs.
        int id;
        // Any missing child view breaks out with its id to report it below.
        missingId: {
            // Ids are looked up in field declaration order and the first missing one stops the
            // search. For example, if adAgree through adCheckPayBtn are found but adCount is
            // absent, id ends as R.id.adCount and the exception names adCount. A later missing
            // view such as adTotal goes unreported until adCount is restored.
            id = R.id.adAgree;
            // The generic return is cast to the local's declared type on assignment. A view that
            // exists under this id but is not a CheckBox therefore causes a ClassCastException
            // here instead of a missing-view exception.
            android.widget.CheckBox adAgree = ViewBindings.findChildViewById(rootView, id);
            if (adAgree == null) {
                break missingId;
            }

            id = R.id.adBackBtn;
            android.widget.TextView adBackBtn = ViewBindings.findChildViewById(rootView, id);
            if (adBackBtn == null) {
                break missingId;
            }

            id = R.id.adCategory;
            android.widget.Spinner adCategory = ViewBindings.findChildViewById(rootView, id);
            if (adCategory == null) {
                break missingId;
            }

            id = R.id.adChannelsBox;
            android.widget.RadioGroup adChannelsBox = ViewBindings.findChildViewById(rootView, id);
            if (adChannelsBox == null) {
                break missingId;
            }

            id = R.id.adCheckPayBtn;
            android.widget.TextView adCheckPayBtn = ViewBindings.findChildViewById(rootView, id);
            if (adCheckPayBtn == null) {
                break missingId;
            }

            id = R.id.adCount;
            android.widget.TextView adCount = ViewBindings.findChildViewById(rootView, id);
            if (adCount == null) {
                break missingId;
            }

            id = R.id.adDoneBody;
            android.widget.TextView adDoneBody = ViewBindings.findChildViewById(rootView, id);
            if (adDoneBody == null) {
                break missingId;
            }

            id = R.id.adDoneIcon;
            android.widget.TextView adDoneIcon = ViewBindings.findChildViewById(rootView, id);
            if (adDoneIcon == null) {
                break missingId;
            }

            id = R.id.adDoneStatus;
            android.widget.TextView adDoneStatus = ViewBindings.findChildViewById(rootView, id);
            if (adDoneStatus == null) {
                break missingId;
            }

            id = R.id.adDoneTitle;
            android.widget.TextView adDoneTitle = ViewBindings.findChildViewById(rootView, id);
            if (adDoneTitle == null) {
                break missingId;
            }

            id = R.id.adEstimate;
            android.widget.TextView adEstimate = ViewBindings.findChildViewById(rootView, id);
            if (adEstimate == null) {
                break missingId;
            }

            id = R.id.adHint;
            android.widget.TextView adHint = ViewBindings.findChildViewById(rootView, id);
            if (adHint == null) {
                break missingId;
            }

            id = R.id.adLabelCategory;
            android.widget.TextView adLabelCategory = ViewBindings.findChildViewById(rootView, id);
            if (adLabelCategory == null) {
                break missingId;
            }

            id = R.id.adLabelChannel;
            android.widget.TextView adLabelChannel = ViewBindings.findChildViewById(rootView, id);
            if (adLabelChannel == null) {
                break missingId;
            }

            id = R.id.adLabelPackage;
            android.widget.TextView adLabelPackage = ViewBindings.findChildViewById(rootView, id);
            if (adLabelPackage == null) {
                break missingId;
            }

            id = R.id.adLabelPosition;
            android.widget.TextView adLabelPosition = ViewBindings.findChildViewById(rootView, id);
            if (adLabelPosition == null) {
                break missingId;
            }

            id = R.id.adLabelTitle;
            android.widget.TextView adLabelTitle = ViewBindings.findChildViewById(rootView, id);
            if (adLabelTitle == null) {
                break missingId;
            }

            id = R.id.adLabelUrl;
            android.widget.TextView adLabelUrl = ViewBindings.findChildViewById(rootView, id);
            if (adLabelUrl == null) {
                break missingId;
            }

            // A LinearLayout lookup: the view found under this id must be a LinearLayout or a
            // subclass, and any other container type fails the assignment cast.
            id = R.id.adListBox;
            LinearLayout adListBox = ViewBindings.findChildViewById(rootView, id);
            if (adListBox == null) {
                break missingId;
            }

            id = R.id.adNewAgainBtn;
            android.widget.TextView adNewAgainBtn = ViewBindings.findChildViewById(rootView, id);
            if (adNewAgainBtn == null) {
                break missingId;
            }

            id = R.id.adNextBtn;
            android.widget.TextView adNextBtn = ViewBindings.findChildViewById(rootView, id);
            if (adNextBtn == null) {
                break missingId;
            }

            id = R.id.adOpenWechatBtn;
            android.widget.TextView adOpenWechatBtn = ViewBindings.findChildViewById(rootView, id);
            if (adOpenWechatBtn == null) {
                break missingId;
            }

            id = R.id.adPackage;
            android.widget.Spinner adPackage = ViewBindings.findChildViewById(rootView, id);
            if (adPackage == null) {
                break missingId;
            }

            // The four pane lookups each need a ScrollView; a view of a different type under one
            // of these ids fails at the cast rather than at the null check.
            id = R.id.adPaneDone;
            android.widget.ScrollView adPaneDone = ViewBindings.findChildViewById(rootView, id);
            if (adPaneDone == null) {
                break missingId;
            }

            id = R.id.adPaneList;
            android.widget.ScrollView adPaneList = ViewBindings.findChildViewById(rootView, id);
            if (adPaneList == null) {
                break missingId;
            }

            id = R.id.adPaneNew;
            android.widget.ScrollView adPaneNew = ViewBindings.findChildViewById(rootView, id);
            if (adPaneNew == null) {
                break missingId;
            }

            id = R.id.adPanePay;
            android.widget.ScrollView adPanePay = ViewBindings.findChildViewById(rootView, id);
            if (adPanePay == null) {
                break missingId;
            }

            id = R.id.adPayBtn;
            android.widget.TextView adPayBtn = ViewBindings.findChildViewById(rootView, id);
            if (adPayBtn == null) {
                break missingId;
            }

            id = R.id.adPayErr;
            android.widget.TextView adPayErr = ViewBindings.findChildViewById(rootView, id);
            if (adPayErr == null) {
                break missingId;
            }

            id = R.id.adPayHeading;
            android.widget.TextView adPayHeading = ViewBindings.findChildViewById(rootView, id);
            if (adPayHeading == null) {
                break missingId;
            }

            id = R.id.adPosNote;
            android.widget.TextView adPosNote = ViewBindings.findChildViewById(rootView, id);
            if (adPosNote == null) {
                break missingId;
            }

            id = R.id.adPositionBox;
            LinearLayout adPositionBox = ViewBindings.findChildViewById(rootView, id);
            if (adPositionBox == null) {
                break missingId;
            }

            // Needs an ImageView or subclass; this class never sets an image, it only supplies the
            // reference.
            id = R.id.adQrImage;
            android.widget.ImageView adQrImage = ViewBindings.findChildViewById(rootView, id);
            if (adQrImage == null) {
                break missingId;
            }

            id = R.id.adRequire;
            android.widget.TextView adRequire = ViewBindings.findChildViewById(rootView, id);
            if (adRequire == null) {
                break missingId;
            }

            id = R.id.adSubtitle;
            android.widget.TextView adSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (adSubtitle == null) {
                break missingId;
            }

            id = R.id.adSummaryBox;
            LinearLayout adSummaryBox = ViewBindings.findChildViewById(rootView, id);
            if (adSummaryBox == null) {
                break missingId;
            }

            id = R.id.adTabHistory;
            android.widget.TextView adTabHistory = ViewBindings.findChildViewById(rootView, id);
            if (adTabHistory == null) {
                break missingId;
            }

            id = R.id.adTabMine;
            android.widget.TextView adTabMine = ViewBindings.findChildViewById(rootView, id);
            if (adTabMine == null) {
                break missingId;
            }

            id = R.id.adTabNew;
            android.widget.TextView adTabNew = ViewBindings.findChildViewById(rootView, id);
            if (adTabNew == null) {
                break missingId;
            }

            id = R.id.adTitle;
            android.widget.EditText adTitle = ViewBindings.findChildViewById(rootView, id);
            if (adTitle == null) {
                break missingId;
            }

            id = R.id.adTotal;
            android.widget.TextView adTotal = ViewBindings.findChildViewById(rootView, id);
            if (adTotal == null) {
                break missingId;
            }

            id = R.id.adUnderHistory;
            // Because these three locals are plain View, the lookup can only fail on absence here,
            // never on type.
            android.view.View adUnderHistory = ViewBindings.findChildViewById(rootView, id);
            if (adUnderHistory == null) {
                break missingId;
            }

            id = R.id.adUnderMine;
            android.view.View adUnderMine = ViewBindings.findChildViewById(rootView, id);
            if (adUnderMine == null) {
                break missingId;
            }

            id = R.id.adUnderNew;
            android.view.View adUnderNew = ViewBindings.findChildViewById(rootView, id);
            if (adUnderNew == null) {
                break missingId;
            }

            id = R.id.adUrl;
            android.widget.EditText adUrl = ViewBindings.findChildViewById(rootView, id);
            if (adUrl == null) {
                break missingId;
            }

            id = R.id.adViewOrdersBtn;
            android.widget.TextView adViewOrdersBtn = ViewBindings.findChildViewById(rootView, id);
            if (adViewOrdersBtn == null) {
                break missingId;
            }

            // Typed as ImageButton, so a view with this id that is another kind of button fails
            // the cast on assignment.
            id = R.id.paneBack;
            android.widget.ImageButton paneBack = ViewBindings.findChildViewById(rootView, id);
            if (paneBack == null) {
                break missingId;
            }

            id = R.id.paneTitle;
            android.widget.TextView paneTitle = ViewBindings.findChildViewById(rootView, id);
            if (paneTitle == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null. The root is cast only at
            // this point, so a wrong root type is detected after all child lookups have succeeded.
            // The argument order must match the constructor parameters one for one.
            return new ActivityAdvertiserBinding(
                    (LinearLayout) rootView,
                    adAgree,
                    adBackBtn,
                    adCategory,
                    adChannelsBox,
                    adCheckPayBtn,
                    adCount,
                    adDoneBody,
                    adDoneIcon,
                    adDoneStatus,
                    adDoneTitle,
                    adEstimate,
                    adHint,
                    adLabelCategory,
                    adLabelChannel,
                    adLabelPackage,
                    adLabelPosition,
                    adLabelTitle,
                    adLabelUrl,
                    adListBox,
                    adNewAgainBtn,
                    adNextBtn,
                    adOpenWechatBtn,
                    adPackage,
                    adPaneDone,
                    adPaneList,
                    adPaneNew,
                    adPanePay,
                    adPayBtn,
                    adPayErr,
                    adPayHeading,
                    adPosNote,
                    adPositionBox,
                    adQrImage,
                    adRequire,
                    adSubtitle,
                    adSummaryBox,
                    adTabHistory,
                    adTabMine,
                    adTabNew,
                    adTitle,
                    adTotal,
                    adUnderHistory,
                    adUnderMine,
                    adUnderNew,
                    adUrl,
                    adViewOrdersBtn,
                    paneBack,
                    paneTitle);
        }
        // This is reached only through a break, so the id always comes from R.id and names a real
        // resource. The message reads like "com.mirabex.android:id/adAgree".
        String resourceName = rootView.getResources().getResourceName(id);
        // An unchecked NullPointerException, so neither inflate overload nor any caller has to
        // declare it; the binding is never half built because construction happens only inside the
        // block.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
