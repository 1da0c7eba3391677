/*
 * Builds a settings-style screen with a five-row list, a switch that saves a text-size flag to
 * shared preferences, and a back button. The row's position decides the action: clearing a cache
 * folder, opening the store page, or showing the welcome or about screen. Every touch goes to a
 * gesture detector before normal dispatch, so a rightward horizontal fling anywhere closes the
 * screen with the same animation as the back button. The adapter's titles array and the click
 * switch use the same position numbering. Position 1 is a gray spacer row that the click handler
 * ignores.
 */
package com.telraro.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telraro.app.R;
import com.telraro.app.utils.AndroidUtils;
import com.telraro.app.utils.FileUtil;

import me.imid.view.SwitchButton;

public class OtherFunctionActivity extends Activity {

    private ListView listView;
    private ImageButton backButton;
    /**
     * Receives every touch from dispatchTouchEvent, not just touches on one view.
     */
    private GestureDetector gestureDetector;
    private SwitchButton switchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_function);
        initOtherFunctionListView();
        initGesture();
        initBackButton();
        initSwitch();
    }

    private void initSwitch() {
        switchButton = (SwitchButton) findViewById(R.id.text_size_switch);

        //sp初始化
        SharedPreferences sp = getSharedPreferences("text_size_setting", MODE_PRIVATE);
        // The stored value 1 means checked; a missing key reads as 0, so on first run the switch
        // starts unchecked.
        if(sp.getInt("textsize", 0) == 1){
            switchButton.setChecked(true);
        }

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                SharedPreferences sp = getSharedPreferences("text_size_setting", MODE_PRIVATE);
                SharedPreferences.Editor e = sp.edit();

                // Maps the switch state to 0 or 1 under the same key that initSwitch reads at
                // startup.
                if (!isChecked) {
                    e.putInt("textsize", 0);

                } else if (isChecked) {
                    e.putInt("textsize", 1);

                }
                // commit writes to disk before returning, so the new value is already stored when
                // the callback ends.
                e.commit();
            }
        });

    }


    private void initBackButton() {
        backButton = (ImageButton) findViewById(R.id.other_function_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Called after finish so this pair replaces the default closing animation; onFling
                // uses the same pair.
                overridePendingTransition(R.anim.enter_page_back_button,
                        R.anim.exit_page_back_button);
            }
        });
    }


    private void initGesture() {
        gestureDetector = new GestureDetector(this, new MyGestureListener());
    }

    class MyGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
        }

        /**
         * Shared by all flings on this listener, so it spaces out consecutive flings rather than
         * measuring one.
         */
        private long lastTime = 0L;
        /**
         * Compared with GestureDetector's velocity, which is in pixels per second; MIN_DISTANCE is
         * in pixels.
         */
        private int MIN_VELOCITY = 5;
        private int MIN_DISTANCE = 80;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Mostly vertical flings are ignored
            if (Math.abs(e1.getX() - e2.getX()) < Math.abs(e1.getY()
                    - e2.getY())) {
                return false;
            }

            // A fling counts only if more than 500 ms have passed since the last horizontal fling
            // and the horizontal speed is above 5. Example: a finger moving from x=100 to x=250
            // covers 150 px, which is over 80, so the screen closes. A leftward move gives a
            // negative difference and never closes it.
            if (System.currentTimeMillis() - lastTime > 500 && Math.abs(velocityX) > MIN_VELOCITY) {
                lastTime = System.currentTimeMillis();
                if (e2.getX() - e1.getX() > MIN_DISTANCE) {
                    finish();
                    overridePendingTransition(R.anim.enter_page_back_button,
                            R.anim.exit_page_back_button);
                    return true;
                }
            }
            // Refreshed after every mostly horizontal fling, including failed ones. A 40 px fling
            // at t=0 is too short, and a second fling at t=300 ms is then skipped because only 300
            // ms have passed.
            lastTime = System.currentTimeMillis();
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event is always passed on, so the list and
        // buttons still get their touches while swipes are watched.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    private void initOtherFunctionListView() {

        listView = (ListView) findViewById(R.id.other_function_list_view);
        OtherFunctionAdapter adapter = new OtherFunctionAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Positions match the titles array; 1 is the spacer and falls to default.
                switch (position) {

                    case 0:
                        // Deletes the ACHE folder at the external storage root, then shows a
                        // centered toast.
                        String path = Environment.getExternalStorageDirectory().getPath() + "/ACHE";
                        FileUtil.deleteDirectory(path);
                        AndroidUtils.toastInMiddle(OtherFunctionActivity.this,"清除缓存成功");
                        break;

                    case 2:
                        Uri uri = null;
                        try {
                            // Builds a store link from this app's package name. If no installed
                            // app handles it, startActivity throws, and the catch shows a toast
                            // instead.
                            uri = Uri.parse("market://details?id="
                                    + getPackageName());
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            // Starts the store page in its own task.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        } catch (Exception e) {
                            Toast.makeText(OtherFunctionActivity.this,
                                    "手机中没有安装软件市场", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 3:
                        Intent intent = new Intent(OtherFunctionActivity.this, FirstLoadActivity.class);
                        startActivity(intent);
                        break;

                    case 4:
                        Intent intent1 = new Intent(OtherFunctionActivity.this,
                                AboutAcheActivity.class);
                        startActivity(intent1);
                        // Gives the about screen its own opening animation instead of the default
                        // one.
                        overridePendingTransition(R.anim.enter_page_acheloge,
                                R.anim.exit_page_achelogo);
                        break;

                    default:
                        break;
                }

            }

        });
    }


    public class OtherFunctionAdapter extends BaseAdapter {

        private LayoutInflater layoutInflater;
        /**
         * The empty entry at index 1 holds the spacer's place, so getCount and the click positions
         * line up with the visible rows.
         */
        private String[] titles = {"清除缓存", "", "去评分", "欢迎页", "关于我们"};
        private Context context;

        private OtherFunctionAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object getItem(int position) {
            return titles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            // Builds a fresh view for each call; the spacer row is a plain TextView instead of the
            // setting_item layout.
            if (position == 1) {
                itemView = genEmptyView();
                // This color is set after genEmptyView returns, so it replaces the color set
                // there.
                itemView.setBackgroundColor(getResources().getColor(R.color.other_function_background_gray));
            } else {
                itemView = genBaseView(R.layout.setting_item, position);
            }
            return itemView;
        }

        private View genEmptyView() {
            TextView textView = new TextView(context);
            // setHeight takes pixels, so the spacer's height does not scale with screen density.
            textView.setHeight(26);
            textView.setBackgroundColor(0xe9e9e9);
            return textView;
        }

        private View genBaseView(int layoutId, int position) {
            View view = layoutInflater.inflate(layoutId, null);
            TextView itemName = (TextView) view.findViewById(R.id.itemName);
            itemName.setText(titles[position]);
            // The first row gets zero margins on its lineLayout, and the last row removes it with
            // GONE; the other rows keep the layout's defaults.
            if (position == 0) {
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.lineLayout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            } else if (position == 4) {
                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.lineLayout);
                relativeLayout.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
