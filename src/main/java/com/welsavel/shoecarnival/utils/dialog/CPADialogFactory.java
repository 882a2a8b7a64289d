/*
 * Builds and shows custom dialogs from the dialog_layout resource. A Builder gathers the title,
 * content, button labels, listeners, extra action views and a dismiss listener, and build() hands
 * them to the factory, which keeps them in final fields. getDialog() creates a new Dialog, stores
 * it in the dialog field and runs configure steps that fill in or reveal the parts of the layout;
 * showDialog() then sets cancelability and shows it. Two static createDialog helpers are
 * shortcuts: one builds a platform AlertDialog without showing it, the other builds and shows a
 * dialog through this factory.
 */
package com.welsavel.shoecarnival.utils.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

import java.util.ArrayList;

public class CPADialogFactory {
    /**
     * Resource ids inside dialog_layout; the configure methods cast the views they find to
     * ViewGroup, TextView or LinearLayout, so the layout must supply views of those types under
     * these ids.
     */
    public final int VIEW_LAYOUT = R.layout.dialog_layout;
    public final int VIEW_HEADER = R.id.dialogHeader;
    public final int VIEW_ID_HEADER_ACTION = R.id.windowActionIcon;
    public final int VIEW_ID_TITLE = R.id.dialogTitle;
    public final int VIEW_ID_CONTENT = R.id.dialogContent;
    public final int VIEW_ID_ACTION_CONTAINER = R.id.actionContainer;
    public final int VIEW_ID_POSITIVE = R.id.dialogPositive;
    public final int VIEW_ID_NEGATIVE = R.id.dialogNegative;
    public final int VIEW_ID_DIVIDER = R.id.dialog_separator;
    private final Context context;
    private final String titleData;
    private final View titleView;
    private final String contentData;
    private final View contentView;
    private final String positiveText;
    private final View.OnClickListener positiveListener;
    private final String negativeText;
    private final boolean negativeVisible;
    private final View.OnClickListener negativeListener;
    private final View.OnClickListener actionMenuListener;
    private final boolean showActionMenu;
    private final boolean showSeparator;
    private final int actionViewOrientation;
    private final ArrayList<Action> actions;
    private final OnDismissListener dismissListener;
    /**
     * Replaced by each getDialog call, and the click listeners read this field only when clicked,
     * so after a second getDialog on the same factory every listener acts on the newest dialog.
     */
    private Dialog dialog;
    /**
     * Stays false until showDialog sets it, so the positive button of a dialog made through
     * getDialog alone does not cancel it.
     */
    private boolean cancelable;

    public CPADialogFactory(Context context, String titleData, View titleView, String contentData, View contentView,
                            String positiveText, View.OnClickListener positiveListener,
                            String negativeText, boolean negativeVisible, View.OnClickListener negativeListener,
                            boolean isActionMenuVisible, View.OnClickListener actionMenuListener,
                            boolean showSeparator, int actionViewOrientation,
                            ArrayList<Action> actions, OnDismissListener dismissListener) {
        this.context = context;

        this.titleData = titleData;
        this.titleView = titleView;
        this.contentData = contentData;
        this.contentView = contentView;

        // A null or empty label falls back to the fixed word "Positive", and the negative label to
        // "Negative" in the same way.
        this.positiveText = TextUtils.isEmpty(positiveText) ? "Positive" : positiveText;
        this.positiveListener = positiveListener;
        this.negativeText = TextUtils.isEmpty(negativeText) ? "Negative" : negativeText;
        this.negativeVisible = negativeVisible;
        this.negativeListener = negativeListener;

        this.showActionMenu = isActionMenuVisible;
        this.actionMenuListener = actionMenuListener;
        this.showSeparator = showSeparator;
        this.actionViewOrientation = actionViewOrientation;

        this.actions = actions;
        this.dismissListener = dismissListener;
    }

    public Dialog getDialog() {
        // The platform requires window features to be requested before content is set, and every
        // configure step below looks up its views in that content, so this order must hold.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(VIEW_LAYOUT);

        configureTitle();
        configureContent();
        configureActionMenu();
        configurePositiveListener();
        configureNegativeListener();
        configureDismissListener();
        configureSeparator();
        configureActionView();
        configureActions();

        return dialog;
    }

    public Dialog showDialog() {
        return showDialog(true);
    }

    public Dialog showDialog(boolean cancelable) {
        Dialog dialog = getDialog();

        // Stored before show so the positive button's listener, which reads the field on each
        // click, sees the chosen value.
        this.cancelable = cancelable;
        dialog.setCancelable(this.cancelable);

        dialog.show();

        return dialog;
    }

    private void configureTitle() {
        ViewGroup headerContainer = (ViewGroup) dialog.findViewById(VIEW_HEADER);
        TextView titleTV = (TextView) dialog.findViewById(VIEW_ID_TITLE);

        // A non-empty title string takes precedence, and titleView is used only when the string is
        // null or empty; with neither, the header keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(titleData)) {
            titleTV.setText(titleData);
            headerContainer.setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.VISIBLE);
        } else if (titleView != null) {
            // The header's first child is removed to make room for titleView, which is then
            // detached and added, and the header takes over titleView's layout params.
            headerContainer.removeViewAt(0);
            detachFromParent(titleView);
            headerContainer.addView(titleView);
            headerContainer.setLayoutParams(titleView.getLayoutParams());
            headerContainer.setVisibility(View.VISIBLE);

        }
    }

    private void configureActionMenu() {
        View headerActionView = dialog.findViewById(VIEW_ID_HEADER_ACTION);

        // When enabled, a click on the header icon cancels the dialog before running
        // actionMenuListener, if one is set; otherwise the icon keeps its layout visibility.
        if (showActionMenu) {
            headerActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (actionMenuListener != null) {
                        actionMenuListener.onClick(v);
                    }
                }
            });

            headerActionView.setVisibility(View.VISIBLE);
        }
    }

    private void configureContent() {
        ViewGroup contentContainerView = (ViewGroup) dialog.findViewById(VIEW_ID_CONTENT);

        // Same precedence as the title: text is wrapped in a new CPAFontTextView, and contentView
        // is used only when the text is null or empty.
        if (!TextUtils.isEmpty(contentData)) {
            CPAFontTextView content = new CPAFontTextView(context);
            content.setText(contentData);

            contentContainerView.addView(content);
            contentContainerView.setVisibility(View.VISIBLE);
        } else if (contentView != null) {
            detachFromParent(contentView);
            contentContainerView.addView(contentView);
            contentContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A view may have only one parent and addView rejects one that still has a parent, so views
     * reused from an earlier dialog must be detached before being added again.
     */
    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void configurePositiveListener() {
        // The positive button is set up only when a listener exists, so positiveText alone leaves
        // it as the layout defines it. A click cancels the dialog only when cancelable is true,
        // meaning it was shown through showDialog(true).
        if (positiveListener != null) {
            TextView okButton = (TextView) dialog.findViewById(VIEW_ID_POSITIVE);

            okButton.setText(positiveText);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        dialog.cancel();
                    }

                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });

            okButton.setVisibility(View.VISIBLE);
        }
    }

    private void configureDismissListener() {
        // Because cancel() also dismisses a dialog, this listener runs after every click that
        // cancels, as well as after other dismissals.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
    }

    private void configureActions() {
        ViewGroup viewGroup = (ViewGroup) dialog.findViewById(VIEW_ID_ACTION_CONTAINER);

        // Every action cancels the dialog when clicked and then runs its own listener if it has
        // one. A view still attached to an earlier dialog is detached from it first.
        for (final Action action : actions) {
            final View view = action.getView();
            final View.OnClickListener clickListener = action.getClickListener();

            // This replaces any click listener already on the view; the caller's listener is kept
            // apart in the Action and runs after the cancel.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });

            detachFromParent(view);
            viewGroup.addView(view);
        }
    }

    private void configureSeparator() {
        View dialogSeparator = dialog.findViewById(VIEW_ID_DIVIDER);

        if (showSeparator) {
            dialogSeparator.setVisibility(View.VISIBLE);
        }
    }

    private void configureActionView() {
        // Orientation is a LinearLayout value, so the Builder's default HORIZONTAL lays actions
        // out side by side unless actionOrientation changes it.
        LinearLayout actionContainer = (LinearLayout) dialog.findViewById(VIEW_ID_ACTION_CONTAINER);

        actionContainer.setOrientation(actionViewOrientation);
    }

    private void configureNegativeListener() {
        TextView cancel = (TextView) dialog.findViewById(VIEW_ID_NEGATIVE);

        // Visibility depends on negativeVisible, not on having a listener, and a click always
        // cancels, whatever cancelable is.
        if (negativeVisible) {
            cancel.setText(negativeText);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();

                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });

            cancel.setVisibility(View.VISIBLE);
        } else {
            cancel.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a view with the listener that runs after a click on that view has cancelled the
     * dialog.
     */
    public static class Action {
        private View view;
        private View.OnClickListener clickListener;

        public Action(View view, View.OnClickListener clickListener) {
            this.view = view;
            this.clickListener = clickListener;
        }

        public final View getView() {
            return view;
        }

        public final View.OnClickListener getClickListener() {
            return clickListener;
        }
    }

    /**
     * Collects optional settings; each setter returns the builder for chaining and checks nothing.
     * Defaults are a visible negative button, a horizontal action row and no actions. The actions
     * list is passed to the factory as the same object, so actions added after build() also appear
     * in dialogs the factory creates later.
     */
    public static class Builder {
        private final Context context;
        private String titleData;
        private View titleView;
        private String contentData;
        private View contentView;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private boolean negativeVisible = true;
        private View.OnClickListener negativeListener;
        private View.OnClickListener actionMenuListener;
        private boolean showActionMenu;
        private boolean showSeparator;
        private int actionViewOrientation = LinearLayout.HORIZONTAL;
        private ArrayList<Action> actions = new ArrayList<CPADialogFactory.Action>();
        private OnDismissListener dismissListener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public CPADialogFactory build() {
            CPADialogFactory dialogFactory = new CPADialogFactory(
                    context, titleData, titleView, contentData, contentView, positiveText,
                    positiveListener, negativeText, negativeVisible,
                    negativeListener, showActionMenu, actionMenuListener,
                    showSeparator, actionViewOrientation, actions, dismissListener);

            return dialogFactory;
        }

        /**
         * Setting both a title string and a title view keeps both, but the string wins when the
         * dialog is built; the content setters behave the same way.
         */
        public Builder title(@NonNull String title) {
            this.titleData = title;
            return this;
        }

        public Builder title(@NonNull View titleView) {
            this.titleView = titleView;
            return this;
        }

        public Builder content(@NonNull String content) {
            this.contentData = content;
            return this;
        }

        public Builder content(@NonNull View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder positiveText(@NonNull String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveListener(@NonNull View.OnClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        public Builder negativeText(@NonNull String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder negativeVisible(boolean visible) {
            this.negativeVisible = visible;
            return this;
        }

        public Builder negativeListener(@NonNull View.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder dismissListener(@NonNull OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder actionMenu(@NonNull boolean show) {
            this.showActionMenu = show;
            return this;
        }

        /**
         * Setting a listener also turns the header icon on; a later actionMenu(false) hides it
         * again but keeps the listener.
         */
        public Builder actionMenuListener(@NonNull View.OnClickListener actionMenuListener) {
            this.actionMenuListener = actionMenuListener;
            actionMenu(true);
            return this;
        }

        public Builder showSeparator(@NonNull boolean show) {
            this.showSeparator = show;
            return this;
        }

        public Builder actionOrientation(@NonNull int orientation) {
            this.actionViewOrientation = orientation;
            return this;
        }

        public Builder addAction(@NonNull View view, @NonNull View.OnClickListener clickListener) {
            Action action = new Action(view, clickListener);

            actions.add(action);

            return this;
        }

        /**
         * The label is wrapped in a new CPAFontTextView created with the builder's context, so the
         * action gets that view's default styling.
         */
        public Builder addAction(@NonNull String text, @NonNull View.OnClickListener clickListener) {
            CPAFontTextView view = new CPAFontTextView(context);
            view.setText(text);

            Action action = new Action(view, clickListener);

            actions.add(action);

            return this;
        }
    }

    //===============================================STATIC METHODS===============================//
    public static AlertDialog createDialog(String title,
                                           String message,
                                           String positiveBtnLabel,
                                           String negativeBtnLabel,
                                           DialogInterface.OnClickListener listenerPositive,
                                           DialogInterface.OnClickListener listenerNegative,
                                           Context context) {

        // Built but not shown, so the caller must call show() on the result.
        AlertDialog mDialog = new AlertDialog.Builder(context).
                setTitle(title).
                setMessage(message).
                setPositiveButton(positiveBtnLabel, listenerPositive).
                setNegativeButton(negativeBtnLabel, listenerNegative).create();

        return mDialog;

    }


    public static Dialog createDialog(View title,
                                           View content,
                                           String positiveBtnLabel,
                                           String negativeBtnLabel,
                                           View.OnClickListener listenerPositive,
                                           View.OnClickListener listenerNegative,
                                           Context context) {
        // Everything else keeps the Builder defaults: negative button visible, no action menu,
        // separator or actions. The dialog is shown cancelable, null labels become "Positive" and
        // "Negative", and a null listenerPositive leaves the positive button unconfigured.
        CPADialogFactory factory = new Builder(context)
                .title(title)
                .content(content)
                .positiveText(positiveBtnLabel)
                .positiveListener(listenerPositive)
                .negativeText(negativeBtnLabel)
                .negativeListener(listenerNegative)
                .build();



        return factory.showDialog();

    }

}
