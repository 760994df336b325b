/*
 * Shows a list of image URLs in a ViewPager with a "current/total" marker, and reports single taps
 * to a click listener while ignoring double taps. dispatchTouchEvent watches raw touches without
 * consuming them. A quick, still tap posts a delayed message, and a second press within 500 ms
 * removes it, so handleMessage fires the listener only for lone taps. Child views are bound in
 * onFinishInflate, so showImages works only after inflation. The pager adapter reads the same list
 * that showImages fills.
 */
package com.talrilia.openstock.teacher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 显示图片组
 */
public class ImageDetailsView extends RelativeLayout implements Handler.Callback{

    /**
     * What value of the delayed single-tap message, posted in dispatchTouchEvent and removed on a
     * second press.
     */
    private static final int MSG_WHAT_CLICK_VIEW = 0; 
    /**
     * 上下文
     */
    private Context context;
    
    /**
     * 位置标志
     */
    TextView positionMark;
    /**
     * 翻页组
     */
    private ViewPager viewPager;
    /**
     * 要显示的图片url
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * 点击监听器
     */
    private OnClickListener clickListener;
    
    /**
     * 双击处理相关变量
     */
    private Handler handler;
    /**
     * Position and time of the last ACTION_DOWN. isTapCandidate drops to false once a press can no
     * longer count as a single tap.
     */
    private int downX, downY;
    private long lastTapTime;
    private boolean isTapCandidate;

    /**
     * 构造方法
     * @param context
     * @param attrs
     */
    public ImageDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);    
        this.context = context;
        // The handler runs handleMessage on the looper of the thread that builds the view.
        this.handler = new Handler(this);
    }
    
    /**
     * 构造方法
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ImageDetailsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);   
        this.context = context;
        this.handler = new Handler(this);
    }

    /**
     * 加载完毕，绑定页面相关的控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
   
    /*
     * 设置点击监听，该函数没有调用基类的函数指针，而是直接置为成员中，
     * 因此在ImageDetailsView中双击事件需要自行维护
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // The base listener is never set, so clicks reach the caller only through handleMessage
        // after the tap timing in dispatchTouchEvent.
        clickListener = l;
        
    }

    /**
     * 单击、双击会同时触发，这里把单击的定时发送出来，
     * 双击的一个时间误差内，消息被取消，
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Reached 200 ms after a qualifying tap unless a new press removed the message. Returns
        // false after invoking the listener.
        if (clickListener != null) {
            clickListener.onClick(ImageDetailsView.this);
        }
        return false;
    }
    

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY(); 
                long eventTime = System.currentTimeMillis();
                // A press with more than one pointer never counts as a tap.
                isTapCandidate = (ev.getPointerCount() == 1);
                
                // Example: a down at 0 ms and an up at 150 ms with 5 px of movement post the click
                // for about 350 ms. A second down at 300 ms is under 500 ms after the first, so
                // the pending click is removed and this press is not a tap either.
                if (eventTime - lastTapTime < 500L) {
                    handler.removeMessages(MSG_WHAT_CLICK_VIEW);
                    isTapCandidate = false;
                }
                
                lastTapTime = eventTime;
                break;

            case MotionEvent.ACTION_UP:
                if (isTapCandidate) {
                    int dx = Math.abs((int)ev.getX() - downX);
                    int dy = Math.abs((int)ev.getY() - downY);
                    // lastTapTime holds this press's down time. The press must therefore last
                    // under 300 ms and stay within 20 px on each axis.
                    if (System.currentTimeMillis() - lastTapTime < 300L 
                            && dx < 20 && dy < 20) {
                        handler.sendEmptyMessageDelayed(MSG_WHAT_CLICK_VIEW, 200L);
                    }
                }
                
                
                break;
            default:
                break;
        }
        // The event always reaches the base dispatch, so the pager and image views still get
        // swipes and zoom gestures.
        return super.dispatchTouchEvent(ev);
    }
    
    

    /**
     * 初始化控件
     */
    private void bindViews() {
        // Expects position_mark and view_pager children in the inflated layout. If view_pager is
        // missing, the next line fails with a null pointer.
        positionMark = (TextView) this.findViewById(R.id.position_mark);
        viewPager = (ViewPager) this.findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }
    
    /**
     * 设置要显示的图片及当前显示的位置
     */
    public void showImages(List<String> urls, int currentIndex) {
        // URLs are appended to those already held, and the adapter gets this same list object.
        imageUrls.addAll(urls);
        
        viewPager.setAdapter(new ImagePagerAdapter(context, imageUrls));
        // Example: three URLs and currentIndex 1 show "2/3" and open on the second page. An index
        // past the end leaves the marker text unchanged and the pager on its first page.
        if (currentIndex < imageUrls.size()) {
            positionMark.setText((currentIndex + 1) + "/" + imageUrls.size());
            viewPager.setCurrentItem(currentIndex);
        }
        // A single image hides the marker.
        if (imageUrls.size() == 1) {
            positionMark.setVisibility(View.GONE);
        }
    }

    
    /**
     * 页面加载的Adapter
     */
    class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<String> imageUrls;
        
        public ImagePagerAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }
        
		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself as the key, so comparing by identity
			// is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
			
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
		    // Each page inflates its own layout. The layout, not the PhotoView, is added and
		    // returned, so destroyItem removes the whole page.
		    View imageLayout = LayoutInflater.from(context).inflate(R.layout.item_image_detail, null);
		    PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.photo_view);
		    final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progress_bar);
		    container.addView(imageLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imageView.setTag(Integer.valueOf(position));
			// RGB_565 stores two bytes per pixel, against four for ARGB_8888, and keeps no alpha.
			// The error drawable replaces failed loads, and the ImageLoadListener is given this
			// page's progress bar.
			Picasso.with(context).load(imageUrls.get(position)).error(R.drawable.error_icon).config(Bitmap.Config.RGB_565)
					.into(imageView, new ImageLoadListener(this, progressBar));
			return imageLayout;
		}
    }


}
