/*
 * Shows a suggestion category's rating and a paged list of its comments, and lets a logged-in user
 * post a rating with an optional comment. The SuggestCategory from the intent supplies the title
 * (C2), the current rating (C6) and the id (C0) sent with every request. Requests go through
 * ALTPresenter tagged with random keys. Responses come back through onResponse or
 * onResponseAfterTimeout, and processData routes them by key. Pages of 20 comments are fetched on
 * resume, on swipe-to-refresh and at scroll bottom.
 */
package vn.elrotor.atradingsystem.activities.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.LoginActivity;
import vn.elrotor.atradingsystem.adapters.news.SuggestCommentRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.news.SuggestCategory;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class SuggestRatingActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = SuggestRatingActivity.class.getSimpleName();

    RecyclerView commentsRecyclerView;
    SuggestCommentRecyclerAdapter suggestCommentRecyclerAdapter;

    AppCompatRatingBar ratingBar;
    EditText etContent;
    SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestedScrollView;

    //Pagination
    private final int recordNumber = 20;
    /**
     * True only when the last page came back full. It is cleared before a load-more request, so
     * repeated bottom-scroll events cannot send the same page twice.
     */
    private boolean isLoadMore;
    int visibleItemCount;
    int totalItemCount;
    int pastVisiblesItems;

    ALTPresenter altPresenter;
    /**
     * Response keys. KEY_GET_COMMENT_LIST is regenerated on each reload, so a page from an earlier
     * load no longer matches and is dropped.
     */
    String KEY_ADD_SUGGEST_RATING = StringUtils.random();
    String KEY_GET_COMMENT_LIST = StringUtils.random();

    ArrayList<StandardResModel> commentList = new ArrayList<>();

    SuggestCategory suggestCategory;

    /**
     * Latest bar value, set both by user touches and by the setRating call in onCreate.
     */
    float ratingValue;

    CountDownTimer loadMoreCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_rating);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.ratingBar);
        etContent = (EditText) findViewById(R.id.etContent);
        commentsRecyclerView = (RecyclerView) findViewById(R.id.commentsRecyclerView);
        commentsRecyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        commentsRecyclerView.setLayoutManager(layoutManager);

        altPresenter = new ALTPresenterImpl(this, this, this);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

                // Only a user-made change (b true) while logged out opens login; the value is
                // stored either way.
                if (b && AccountHelper.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(SuggestRatingActivity.this, LoginActivity.class));
                }

                ratingValue = v;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadCommentList();
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires when the scroll view reaches the exact bottom. For example, a 2400px child
                // in a 1600px viewport hits bottom at scrollY 800.
                if(scrollY == ( v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) ) {
                    Log.i(TAG, "BOTTOM SCROLL " + "isLoadMore: " + isLoadMore);
                    if (isLoadMore && commentList.size() > 0) {
                        isLoadMore = false;
                        // The C3 of the last loaded comment is sent as the cursor for the next
                        // page.
                        getCommentList(commentList.get(commentList.size() - 1).getC3());
                    }
                }
            }
        });

        // The category extra must be present, and its C6 must parse as a float for setRating
        // below.
        suggestCategory = getIntent().getParcelableExtra("SuggestCategory");

        setTitle(suggestCategory.getC2());

        ratingBar.setRating(Float.parseFloat(suggestCategory.getC6()));

        suggestCommentRecyclerAdapter = new SuggestCommentRecyclerAdapter(this, commentList);
        commentsRecyclerView.setAdapter(suggestCommentRecyclerAdapter);

        findViewById(R.id.rlPost).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AccountHelper.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(SuggestRatingActivity.this, LoginActivity.class));
                } else {
                    checkCommentRating();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here also refreshes the list after returning from LoginActivity.
        reloadCommentList();
    }

    void checkCommentRating() {
        // With the rating unchanged from C6, a post needs non-blank text; a changed rating posts
        // even with an empty comment. For example, C6 4.0 and a bar value of 4.0 with empty text
        // sends nothing.
        if (Float.parseFloat(suggestCategory.getC6()) == ratingValue) {
            if (!StringUtils.isNullString(etContent.getText().toString())) {
                postRating(suggestCategory, etContent.getText().toString(), ratingValue);
            }
        } else {
            postRating(suggestCategory, etContent.getText().toString(), ratingValue);
        }
    }

    void postRating(SuggestCategory suggestCategory, String comment, float ratingScore) {

        if (AccountHelper.getInstance().getUserInfo() == null) {
            startActivity(new Intent(SuggestRatingActivity.this, LoginActivity.class));
        } else {
            // Rate request fields in order: action, category id, score as text (4.0f becomes 4.0),
            // and comment.
            String[] request_data = {"RATE", suggestCategory.getC0(), String.valueOf(ratingScore), comment};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_ADD_SUGGEST_RATING, SocketHeader.REQ_MSG.toString(), "ALTxNews", "ALTxNews_SuggestGrp_Rate", request_data);
            ioServiceHandle.setOperation("U");
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    void reloadCommentList() {
        // A new key makes any page still in flight from the previous load be ignored; the list is
        // then cleared and the first page is requested with a fixed starting cursor.
        KEY_GET_COMMENT_LIST = StringUtils.random();
        commentList.clear();
        getCommentList("999999");
    }

    void getCommentList(String lastId) {
        // Query fields: a fixed code, the category id, the cursor id and the page size.
        String[] request_data = { "03", suggestCategory.getC0(), lastId, String.valueOf(recordNumber)};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_COMMENT_LIST, SocketHeader.REQ_MSG.toString(), "ALTqNews", "ALTqNews_Suggest", request_data);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout() {
        // Only stops the spinner; a late reply still arrives through onResponseAfterTimeout and is
        // processed normally.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processData(response);
    }

    void processData(SocketServiceResponse response) {

        // The refresh spinner stops on every response, whichever request it answers.
        swipeRefreshLayout.setRefreshing(false);

        if (response.getOptionalKey().equals(KEY_ADD_SUGGEST_RATING)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // Success is applied only when the packet number is 0 or less. Then C6 takes
                    // the new rating, so the same bar value no longer counts as a change in
                    // checkCommentRating; the text is cleared and comments reload.
                    int packetNumber = Integer.parseInt(response.getF2Packet());
                    if (packetNumber <= 0) {
                        suggestCategory.setC6(String.valueOf(ratingValue));
                        etContent.setText("");
                        Toast.makeText(this, response.getF5Message(), Toast.LENGTH_LONG).show();
                        reloadCommentList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed rating shows the server message in a dialog.
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_COMMENT_LIST)) {
            if (response.getF6Result().equals("1")) {

                Log.d(TAG, "KEY_GET_COMMENT_LIST: " + response.getF3Data());

                try {
                    ArrayList<StandardResModel> standardResModels = new ArrayList<>(StandardResModel.getStandardResModels(response.getF3Data()));

                    // A page shorter than 20 ends pagination. For example, 20 rows allow another
                    // load and 7 rows stop it; a full last page costs one more request that
                    // returns fewer rows.
                    if (standardResModels.size() < recordNumber) {
                        isLoadMore = false;
                    } else {
                        isLoadMore = true;
                    }
                    this.commentList.addAll(standardResModels);

                    suggestCommentRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed page is only logged; if isLoadMore was cleared for that request,
                // loading more stays off until the next reload.
                Log.d(TAG, "KEY_GET_COMMENT_LIST: " + response.getF5Message());
            }
        }
    }
}
