package vn.elrotor.atradingsystem.activities.news;

import android.os.Bundle;
import android.widget.TextView;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.models.news.HotNewsModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.StringUtils;

/**
 * Shows one news item passed in extra "NEWS" (HotNewsModel): title, time and content, with the
 * title built the same way as in the news lists.
 */
public class NewsDetailActivity extends BaseToolbarActivity {
    TextView tvTitle;
    TextView tvTime;
    TextView tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        setTitle(getString(R.string.news));

        tvTitle = findViewById(R.id.tvTitle);
        tvTime = findViewById(R.id.tvTime);
        tvContent = findViewById(R.id.tvContent);

        HotNewsModel news = getIntent().getParcelableExtra("NEWS");
        // C12 is the related symbol; blank or "%" means none (as in HotNewsRecyclerAdapter).
        String title = (StringUtils.isNullString(news.getC12().trim()) || news.getC12().trim().equals("%")) ?
                news.getC4() : news.getC12() + " - " + news.getC4();
        tvTitle.setText(title);
        // C6 is a yyyyMMddHHmmss timestamp, C5 the article's text (C8, the summary, is what the
        // lists show).
        tvTime.setText(DateTimeUtils.convert_to_ddMMyyyy_HHmmss_with_forward_slash(news.getC6(), "yyyyMMddHHmmss"));
        tvContent.setText(news.getC5());
    }
}
