/*
 * Backs a list of orderable passport products, each row with a quantity stepper. The constructor
 * parses the cached passport-sort JSON with Gson and turns each product of the first category into
 * a CartInfo row. A parallel mNumList holds each row's count as a string, starting at "0". The
 * plus and minus buttons move that count between 0 and 99, keep the running total sumCount, and
 * report each change to the AdapterDataChangeListener. That listener must be set before any click
 * or setCartNumList call, since neither checks it for null.
 */
package com.renbenix.camera360.cart;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseArrayAdapter;
import com.renbenix.camera360.order.model.store.v1.IdPassportSort;
import com.renbenix.camera360.shop.model.entity.Passport;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

public class CartAdapter extends BaseArrayAdapter<CartAdapter.CartInfo> {
    private AdapterDataChangeListener mAdapterDataChangeListener;
    /**
     * Sum of all row counts; it starts at 0 and is rebuilt by setCartNumList.
     */
    private int sumCount=0;//总共数量
    public float price = 0;
    public float nextPrice = 0;
    private ArrayList<String> mNumList= new ArrayList<String>();
    private Context mContext;//上下文
    public CartAdapter(Context context){
        mContext = context;
        IdPassportSort idPassportSort = IdPassportSort.create(context);
        Gson gson = new Gson();
        IdPassportSort.PassportSortResponse responseJson = gson.fromJson(idPassportSort.getData(), IdPassportSort.PassportSortResponse.class);
        try {
            List<Passport> dataList = ((IdPassportSort.PassportSortResponse.PassPortSortRoot) responseJson.data).categories.get(0).products;

            mNumList.clear();
            for(Passport p : dataList) {
                CartInfo info = new CartInfo(p);
                // price and nextPrice are overwritten on each pass, so they end with the last
                // product's values.
                price = p.price;
                nextPrice = p.nextPrice;
                add(info);
                mNumList.add("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an empty cart with position -1 right away, so the caller starts in its empty state.
     */
    public void setCountChangeListener(AdapterDataChangeListener adapterDataChangeListener){
        //监听
        mAdapterDataChangeListener=adapterDataChangeListener;
        //默认为空
        mAdapterDataChangeListener.adapterDataNull(-1);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no recycled view; the holder is stored as the tag
        // so bindView can reuse it.
        if (convertView == null) {
            View view = View.inflate(mContext, R.layout.layout_idphoto_make_item, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            convertView = view;
        }
        bindView(convertView, position);
        return convertView;
    }

    private void bindView(View view, final int position) {
        final CartInfo cartInfo = getItem(position);
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.size.setText(cartInfo.getSize());
        holder.name.setText(cartInfo.getUnit());
        holder.format.setText(cartInfo.sizeStr);
        int numListSize= mNumList.size();
        // The count comes from mNumList by position, so a recycled view shows this row's count
        // rather than the previous row's.
        if(mNumList!=null&&numListSize>0&&numListSize>position){
            String num = mNumList.get(position);
            cartInfo.makeNum = Integer.parseInt(num);
            holder.makeNum.setText(num);
        }
        if(cartInfo.isDrawableShow()){
            holder.indictor.setVisibility(View.VISIBLE);
            holder.indictor.setText(cartInfo.sizeDrawableflge);
        } else {
            holder.indictor.setVisibility(View.INVISIBLE);
        }
        //减少
        holder.btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The count is read back from the displayed text, which bindView and both handlers
                // keep equal to mNumList.
                int num = Integer.parseInt(holder.makeNum.getText().toString());
                // At 0 the number shakes and the row is unchecked instead of going negative.
                if (num == 0) {
                    //弹跳
                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.shake);//加载动画资源文件
                    holder.makeNum.startAnimation(shakeAnimation); //给组件播放动画效果
                    getItem(position).isChecked = false;
                } else if (num < 100) {
                    sumCount--;
                    // isEmpty is sumCount <= 0; e.g. a total of 1 on one row drops to 0, giving
                    // adapterDataMinus(position, true, 0) followed by adapterDataNull(position).
                    mAdapterDataChangeListener.adapterDataMinus(position,sumCount<=0,sumCount);
                    --num;
                    cartInfo.makeNum = num;
                    mNumList.set(position,num + "");
                    holder.makeNum.setText(String.valueOf(num));
                    if(sumCount==0){
                        mAdapterDataChangeListener.adapterDataNull(position);
                    }
                }
            }
        });
        //增加
        holder.btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int num = Integer.parseInt(holder.makeNum.getText().toString());
                // 99 is the cap: at 99 the number shakes and nothing changes.
                if (num == 99) {
                    //弹跳
                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.shake);//加载动画资源文件
                    holder.makeNum.startAnimation(shakeAnimation); //给组件播放动画效果
                } else if (num < 99) {
                    sumCount++;
                    // isFirst is true only when this tap moves the total over all rows from 0 to
                    // 1.
                    mAdapterDataChangeListener.adapterDataAdd(position,sumCount==1,sumCount);
                    num++;
                    cartInfo.makeNum = num;
                    mNumList.set(position,num + "");
                    holder.makeNum.setText(String.valueOf(num));
                    getItem(position).isChecked = true;
                }
            }
        });
    }
    //对外提供数据
    public ArrayList<String> getCartNumList(){
        // Returns the adapter's own list, not a copy.
        return mNumList;
    }
    //外部传入数据
    public void setCartNumList(ArrayList<String> numlist){
        //清除之前数据
        clearCacheCartNum();
        // Counts are matched to rows by index; e.g. ["1","0","2"] gives sumCount 3 and
        // adapterDataDefault(3), while all zeros give adapterDataNull(-1). A non-numeric entry
        // makes parseInt throw.
        mNumList.addAll(numlist);
        //处理底部结算

        for(int i=0;i<mNumList.size();i++){
            sumCount+=Integer.parseInt(mNumList.get(i));
        }
        if(sumCount<=0){
            mAdapterDataChangeListener.adapterDataNull(-1);
        }else{
            mAdapterDataChangeListener.adapterDataDefault(sumCount);
        }
        notifyDataSetChanged();

    }
    //清除之前的缓存数据
    private void clearCacheCartNum(){
        // The total is reset along with the counts so the sum is rebuilt from zero.
        sumCount=0;
        mNumList.clear();
    }
    /**
     * Callbacks for the cart summary: add and minus report each step with the new total,
     * adapterDataNull means the total is zero (position -1 when no row caused it), and
     * adapterDataDefault gives a restored nonzero total.
     */
    public interface AdapterDataChangeListener{
        //增加数量，先判断是否第一次增加
        //第一次需要改变底部布局
        void adapterDataAdd(int position,boolean isFirst,int sumCount);
        //修改数量，先判断是否为零
        //为零恢复底部默认状态，
        void adapterDataMinus(int position,boolean isEmpty,int sumCount);
        //数据为空
        void adapterDataNull(int position);

        void adapterDataDefault(int sumCount);

    }

    /**
     * One product row built from a Passport's templateData key/value pairs; makeNum mirrors the
     * row's count, and isChecked is set when the count is raised.
     */
    public static class CartInfo {
        public boolean isChecked = false;
        String sizeStr;
        public String typeName = "";
        public int makeNum = 0;
        String formatStr;
        public Passport passport;
        public int width = 0;
        public int height = 0;
        private String sizeDrawableflge;

        public CartInfo(Passport passport) {
            this.passport = passport;
            for (Passport.TemplateData d : passport.templateData) {
                // size and format are read from separate keys; passportWidth and passportHeight
                // are parsed as integers, so a non-numeric value throws NumberFormatException.
                if (d.key.equals("size")) {
                    sizeStr = d.value;
                } else if (d.key.equals("format")) {
                    formatStr = d.value;
                }
                if(d.key.equals("passportWidth")) {
                    width = Integer.valueOf(d.value);
                }
                if(d.key.equals("passportHeight")) {
                    height = Integer.valueOf(d.value);
                }
            }
            typeName = passport.name;
            sizeDrawableflge = passport.nameTag;
        }
        public String getSize() {
            // Splits the name after its first character: "ABC" gives "A" here and "BC" from
            // getUnit; an empty name gives "" for both.
            return  !TextUtils.isEmpty(typeName) ? typeName.substring(0,1) : "";
        }

        public String getUnit() {
            return  !TextUtils.isEmpty(typeName) ? typeName.substring(1) : "";
        }

        public boolean isDrawableShow(){
            // The tag text is shown only when nameTag is non-empty.
            return !TextUtils.isEmpty(sizeDrawableflge);
        }
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    private class ViewHolder {
        public View itemLayout;
        public TextView makeNum;
        public ImageView btnMinus;
        public ImageView btnAdd;
        public TextView name;
        public TextView format;
        public TextView price;
        public TextView size;
        private TextView indictor;

        public ViewHolder(View root) {
            itemLayout = root.findViewById(R.id.make_item_layout);
            makeNum = (TextView) root.findViewById(R.id.make_item_num);
            btnMinus = (ImageView) root.findViewById(R.id.make_item_minus);
            btnAdd = (ImageView) root.findViewById(R.id.make_item_add);
            name = (TextView) root.findViewById(R.id.make_item_name);
            format = (TextView) root.findViewById(R.id.make_item_format);
            price = (TextView) root.findViewById(R.id.make_item_price);
            size = (TextView) root.findViewById(R.id.make_item_size);
            indictor = (TextView) root.findViewById(R.id.make_item_indictor);
        }
    }

}
