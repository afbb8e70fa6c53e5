/*
 * Builds a red-packet publishing panel from three parts: a list of amount cells taken from a view
 * model, two server-supplied groups of condition radio buttons, and an agreement toggle with a
 * two-step publish button. The constructor inflates the layout and at once requests the condition
 * list. The response later fills the radio texts and sets their tags. setViewModel must be called
 * before any amount cell exists, because refreshAmountList reads viewModel. Selecting a cell
 * rebuilds the whole list and copies that cell's amount and count into the view model. The first
 * publish click packs the two checked option ids into viewModel.conditionId and switches sections;
 * the second hands the view model to the callback and dismisses the top popup.
 */
package com.torrerel.enterprise.live.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.torrerel.commonbase.listener.DialogCallBackListener;
import com.torrerel.commonbase.util.PopupHelper;
import com.torrerel.commonbase.util.StringUtils2;
import com.torrerel.commonbase.util.ViewAnimUtils;
import com.torrerel.commonbase.view.NestRadioGroup;
import com.torrerel.enterprise.R;
import com.torrerel.enterprise.base.retrofit.ApiClient;
import com.torrerel.enterprise.base.retrofit.ApiErrorObserver;
import com.torrerel.enterprise.live.model.LiveRedPacketConditionRM;
import com.torrerel.enterprise.live.viewmodel.LiveRedPacketPublishVM;
import com.torrerel.enterprise.utils.ClickGuard;
import com.torrerel.enterprise.utils.DensityUtils;

import java.util.List;

public class LiveRedPacketPublishDialog extends FrameLayout implements View.OnClickListener{
    Context context;
    /**
     * Starts at 0, so the first amount cell is highlighted and written into the view model on the
     * first refresh.
     */
    int selectedIndex; // 选中的金额下标
    /**
     * Step flag flipped on each publish click; true means the conditions have been captured and
     * the next publish click completes the flow.
     */
    boolean isPaying = false;
    /**
     * Starts true, so publishing is allowed without touching the agreement row; each tap on that
     * row flips it.
     */
    boolean agreed = true; // 是否勾选同意
    LiveRedPacketPublishVM viewModel;
    DialogCallBackListener<LiveRedPacketPublishVM> callback;

    ImageView agreeIcon;
    LinearLayout contentLayout;
    LinearLayout agreeLayout;
    TextView publishText;
    ImageView faqIcon;
    TextView faqText;
    ImageView closeIcon;
    RadioButton radioButtonOne, radioButtonTwo;
    NestRadioGroup radioGroupOne;
    TextView personTitle;
    RadioButton conditionRadioOne, conditionRadioTwo;
    TextView conditionTitle;
    NestRadioGroup radioGroupTwo;

    RelativeLayout conditionTwoLayout,conditionOneLayout;
    /**
     * Option ids read from the checked buttons' tags on the first publish click; -1 until then.
     */
    private int conditionOneId = -1;
    private int conditionTwoId = -1;

    public LiveRedPacketPublishDialog(Context context, DialogCallBackListener<LiveRedPacketPublishVM> callback){
        super(context);
        this.callback = callback;
        this.context = context;
        // initViews also starts the condition request, so the radio buttons are filled
        // asynchronously, after construction returns.
        initViews();
        initState();
    }

    private void initState(){

    }

    /**
     * Rebuilds every amount cell from viewModel.amounts and viewModel.nums read at the same index,
     * so nums must be at least as long as amounts. Only the cell at selectedIndex gets the
     * highlighted background and check icon, and its values are stored as viewModel.amount and
     * viewModel.num, so the view model holds the values of the visible selection.
     */
    private void refreshAmountList(){
        contentLayout.removeAllViews();
        for (int i = 0; i < viewModel.amounts.size(); i++) {
            View cellView = LayoutInflater.from(getContext()).inflate(R.layout.live_cellview_red_packet_publish, null);
            // Weight 1 gives each cell an equal share of contentLayout's remaining space.
            cellView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            RelativeLayout totalLayout = cellView.findViewById(R.id.rl_live_cell_red_packet_publish_total);
            TextView priceText = cellView.findViewById(R.id.tv_live_cell_red_packet_publish_price);
            TextView numText = cellView.findViewById(R.id.tv_live_cell_red_packet_publish_num);
            ImageView chooseIcon = cellView.findViewById(R.id.iv_live_cell_red_packet_publish_choose);
            // Shows only the integer part of the amount because intValue truncates: 88.8 becomes
            // "88元".
            priceText.setText(String.format("%s元", !StringUtils2.isBlank(""+ viewModel.amounts.get(i)) ? viewModel.amounts.get(i).intValue() :0));
            numText.setText(String.format("红包个数%s", viewModel.nums.get(i)));
            final int index = i;
            // Uses the final copy of the loop index so each cell's click selects its own position.
            totalLayout.setOnClickListener(v -> selectAmount(index, v));

            if (selectedIndex == i) {
                totalLayout.setBackgroundResource(R.drawable.live_red_packet_yellow_88ffe0b7_bg_6);
                chooseIcon.setVisibility(VISIBLE);
                viewModel.amount = viewModel.amounts.get(i);
                viewModel.num = viewModel.nums.get(i);
            } else {
                totalLayout.setBackgroundResource(R.drawable.live_red_packet_white_bg_6);
                chooseIcon.setVisibility(GONE);
            }
            contentLayout.addView(cellView);
        }
    }

    /**
     * Redraws all cells instead of patching the old and new ones, which also reassigns
     * viewModel.amount and viewModel.num.
     */
    private final void selectAmount(int index, View view) {
        selectedIndex = index;
        refreshAmountList();
    }

    private void initViews(){
        // Inflates into this FrameLayout itself, so every findViewById below searches the dialog's
        // own layout.
        inflate(getContext(), R.layout.live_dialog_red_packet_publish, this);
        // The no-op listener makes the panel clickable, so taps on it are consumed there rather
        // than falling through to the views behind it.
        findViewById(R.id.rl_live_dialog_red_packet_publish_total).setOnClickListener(LiveRedPacketPublishDialog::onBlankClick);

        conditionOneLayout = findViewById(R.id.re_condition_one);
        personTitle = findViewById(R.id.tv_person_title);
        radioGroupOne = findViewById(R.id.radiogroup_one);
        radioButtonOne = findViewById(R.id.rb_one);
        radioButtonTwo = findViewById(R.id.rb_two);

        conditionTitle = findViewById(R.id.tv_condition_title);
        radioGroupTwo = findViewById(R.id.radiogroup_two);
        conditionRadioOne = findViewById(R.id.rb_condition_one);
        conditionRadioTwo = findViewById(R.id.rb_condition_two);
        conditionTwoLayout = findViewById(R.id.re_condition_two);

        faqIcon = findViewById(R.id.iv_live_dialog_red_packet_publish_faq);
        faqText = findViewById(R.id.tv_live_dialog_red_packet_publish_faq);
        contentLayout = findViewById(R.id.ll_live_dialog_red_packet_publish_content);
        agreeLayout = findViewById(R.id.ll_live_dialog_red_packet_publish_agree);
        agreeIcon = findViewById(R.id.iv_live_dialog_red_packet_publish_agree);

        publishText = findViewById(R.id.tv_live_dialog_red_packet_publish_publish);
        closeIcon = findViewById(R.id.iv_live_dialog_red_packet_publish_close);

        // Taps on zongLayout dismiss the popup in onClick.
        findViewById(R.id.zongLayout).setOnClickListener(this);
        faqText.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        publishText.setOnClickListener(this);
        // The FAQ icon uses its own handler rather than onClick, so tapping it toggles the tip
        // instead of only hiding it.
        faqIcon.setOnClickListener(this::toggleFaq);

        getConditionData();
    }

    /**
     * Shows the FAQ text by fading and scaling it in from a pivot at (73 dp, 0). Otherwise it
     * plays the reverse animation and sets the text GONE when the 300 ms run ends. It shares the
     * ClickGuard debounce with the other clicks.
     */
    private void toggleFaq(View view) {
        if (ClickGuard.isFastClick()){
            return;
        }

        if (faqText.getVisibility() == GONE) {
            ViewAnimUtils.getInstance().animate(faqText).setPivot(DensityUtils.dp2px(73), 0).alpha(0f, 1f).scale(new float[]{0f, 1f}).setDuration(300).setVisibleOnStart(true).start();
        } else {
            ViewAnimUtils.getInstance().animate(faqText).setPivot(DensityUtils.dp2px(73), 0).alpha(1f, 0f).scale(new float[]{1f, 0f}).setDuration(300).setGoneOnEnd(true).start();
        }
    }

    /**
     * Requests the condition definitions; the anonymous observer keeps the two option lists it
     * receives.
     */
    private void getConditionData(){
        ApiClient.getInstance().getRedPacketTasks().subscribe(new ApiErrorObserver(context, true) {

            List<LiveRedPacketConditionRM.OptionsBean> firstOptions;
            List<LiveRedPacketConditionRM.OptionsBean> secondOptions;


            @Override
            protected void onSafeNext(Object o) {
                // The payload arrives untyped and is cast to the condition list before binding.
                List<LiveRedPacketConditionRM> data = (List<LiveRedPacketConditionRM>) o;
                bindConditions(data);
            }

            protected void bindConditions(List<LiveRedPacketConditionRM> data) {
                // Hands the data to the base observer's onSafeNext before binding the views.
                super.onSafeNext(data);

                // Binding needs at least two conditions: index 0 fills the first group and index 1
                // the second. A shorter list leaves both groups as they were, and entries after
                // the second are ignored.
                if(data.size() > 1){
                    personTitle.setText(data.get(0).getDescription());
                    personTitle.setTag(data.get(0).getId());
                    firstOptions = data.get(0).getOptions();
                    // Only the first two options are shown, and only when at least two exist.
                    // Otherwise the buttons keep their layout text and tag, and a non-Integer tag
                    // later makes the first publish click do nothing.
                    if(firstOptions.size() > 1){
                        LiveRedPacketConditionRM.OptionsBean optionOne = firstOptions.get(0);
                        radioButtonOne.setText(optionOne.getDescription());
                        // The option id goes into the tag; updatePublishState accepts it only if
                        // it is an Integer.
                        radioButtonOne.setTag(optionOne.getId());
                        LiveRedPacketConditionRM.OptionsBean optionTwo = firstOptions.get(1);
                        radioButtonTwo.setText(optionTwo.getDescription());
                        radioButtonTwo.setTag(optionTwo.getId());
                    }

                    conditionTitle.setText(data.get(1).getDescription());
                    conditionTitle.setTag(data.get(1).getId());
                    secondOptions = data.get(1).getOptions();
                    if(secondOptions.size() > 1){
                        LiveRedPacketConditionRM.OptionsBean optionOne = secondOptions.get(0);
                        conditionRadioOne.setText(optionOne.getDescription());
                        conditionRadioOne.setTag(optionOne.getId());
                        LiveRedPacketConditionRM.OptionsBean optionTwo = secondOptions.get(1);
                        conditionRadioTwo.setText(optionTwo.getDescription());
                        conditionRadioTwo.setTag(optionTwo.getId());
                    }
                }
            }
        });
    }

    /**
     * Stores the view model and draws the amount cells; this must happen before any publish click,
     * because updatePublishState writes to viewModel.
     */
    public void setViewModel(LiveRedPacketPublishVM viewModel) {
        this.viewModel = viewModel;
        refreshAmountList();
    }

    /**
     * Switches the agree icon to match agreed, then re-evaluates whether publishing is enabled.
     */
    private void updateAgreeIcon(){
        if (agreed) {
            agreeIcon.setImageResource(R.drawable.live_icon_red_packet_agree);
        } else {
            agreeIcon.setImageResource(R.drawable.icon_unselected_gray_circle);
        }

        updatePublishEnabled();
    }

    /**
     * Runs after isPaying has been flipped. True means the first step: validate both groups,
     * switch sections and save the ids. False means the second step: report and dismiss.
     */
    private void updatePublishState(){
        if (isPaying) {
            View checkedOne = findViewById(radioGroupOne.getCheckedRadioButtonId());
            View checkedTwo = findViewById(radioGroupTwo.getCheckedRadioButtonId());
            // A missing selection or a non-Integer tag in either group undoes the flip, so the
            // button stays on the first step.
            if (checkedOne == null || checkedTwo == null
                    || !(checkedOne.getTag() instanceof Integer) || !(checkedTwo.getTag() instanceof Integer)) {
                isPaying = false;
                return;
            }
            // Relabels the button, hides the first section and fades the second in over 500 ms.
            publishText.setText("塞钱进红包");
            conditionOneLayout.setVisibility(GONE);
            ViewAnimUtils.fadeIn(conditionTwoLayout, 500L);
            conditionOneId = (int) checkedOne.getTag();
            conditionTwoId = (int) checkedTwo.getTag();

            // For example, checked tags 3 and 7 give viewModel.conditionId = [3, 7], with the
            // first group first.
            JsonArray jsonArray = new JsonArray();
            jsonArray.add(conditionOneId);
            jsonArray.add(conditionTwoId);
            viewModel.conditionId = jsonArray;
        } else {
            // Code 0 carries the view model, which already holds amount, num and conditionId from
            // the earlier steps.
            if(callback!=null) {
                callback.clickCallBack(viewModel,0);
            }
            PopupHelper.dismissTopPopup();
        }
    }

    /**
     * Enabled only when the agreement is checked and an amount index is set.
     */
    private void updatePublishEnabled(){
        if (agreed && selectedIndex >= 0) {
            publishText.setEnabled(true);
        } else {
            publishText.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view){
        // ClickGuard drops rapid repeats; a dropped click also leaves the FAQ tip as it is.
        if (ClickGuard.isFastClick()){
            return;
        }
        int id = view.getId();
        if (id == R.id.zongLayout) {
            PopupHelper.dismissTopPopup();
        } else if (id == R.id.ll_live_dialog_red_packet_publish_agree) {
            agreed = !agreed;
            updateAgreeIcon();
        } else if (id == R.id.tv_live_dialog_red_packet_publish_publish) {
            // Each publish click flips the step flag before updatePublishState reads it.
            isPaying = !isPaying;
            updatePublishState();
        }
        // Any accepted click on these views also closes an open FAQ tip, using the same animation
        // toggleFaq uses to hide it.
        if (faqText.getVisibility() == VISIBLE) {
            ViewAnimUtils.getInstance().animate(faqText).setPivot(DensityUtils.dp2px(73), 0).alpha(1f, 0f).scale(new float[]{1f, 0f}).setDuration(300).setGoneOnEnd(true).start();
        }
    }

    private static void onBlankClick(View view) {
        // 消费点击事件
    }
}
