/*
 * Keeps lists of ItemBean in which the page's own resource type is mixed with ads and
 * placeholders. On the insert side, the public insertAdGdtBeans checks that the list holds one
 * type in full rows, gets ad row numbers from AdUtil and passes them to the private overload.
 * metaDatas pads each off-type entry with placeholders so it fills a whole grid row. On the other
 * side, the clean methods strip those extras in place, and the count methods tell how many extras
 * lie before a position, so a list position can be mapped back to a content index.
 */
package com.ixdetro.picasso.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixdetro.picasso.model.bean.ItemBean;
import com.ixdetro.picasso.model.bean.ItemMetaInfo;
import com.ixdetro.picasso.model.bean.PlaceHolderBean;
import com.ixdetro.picasso.model.bean.ad.AdGdtBean;
import com.ixdetro.picasso.model.bean.wallpaper.WpBean;
import com.ixdetro.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatasUtil {
	private static final String tag = DatasUtil.class.getSimpleName();

    /**
     * Removes type 0, type 1128 and flagged ad beans in place; removal goes through the iterator
     * so the loop does not throw ConcurrentModificationException.
     */
    public static void cleanDatas(List<ItemBean> datas) {
        for (Iterator<ItemBean> iterator = datas.iterator(); iterator.hasNext();) {
            ItemBean adBean = iterator.next();
            if (adBean.resType == 0 || adBean.resType == 1128 || adBean.isAdBean) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only beans of the page type that are not flagged as ads.
     */
    public static void cleanOtherDatas(List<ItemBean> datas, ItemMetaInfo info){
    	for (Iterator<ItemBean> iterator = datas.iterator(); iterator.hasNext();) {
    		ItemBean itemBean = iterator.next();
    		if(itemBean.resType != info.type || itemBean.isAdBean){
    			iterator.remove();
    		}
    	}
    }
    
	public static int countUnknowAdOffset(List<ItemBean> datas, int position) {
		int offset1 = countOffset(datas, 0, position);
		int offset2 = countOffset(datas, 1128, position);
        int offset3 = countOffsetAdBean(datas, position);
        return offset1 + offset2 + offset3;
	}
	
	/**
	 * Counts the entries among the first position items (capped at the list size) that
	 * cleanOtherDatas would remove. For example, [content, ad, content] with position 3 gives 1.
	 */
	public static int countOffsetOther(List<ItemBean> datas, ItemMetaInfo info, int position){
		int offset = 0;
		for (int i = 0; i < position && i < datas.size(); i++) {
			ItemBean itemBean = datas.get(i);
			if(itemBean.resType != info.type || itemBean.isAdBean){
				offset++;
			}
		}
		return offset;
	}

	public static int countOffset(List<ItemBean> datas, int targetType, int position) {
		int offset = 0;
		for (int i = 0; i < position && i < datas.size(); i++) {
			ItemBean itemBean = datas.get(i);
			if (itemBean.resType == targetType) {
				offset++;
			}
		}
		return offset;
	}

    public static int countOffsetAdBean(List<ItemBean> datas, int position) {
        int offset = 0;
        for (int i = 0; i < position && i < datas.size(); i++) {
            ItemBean itemBean = datas.get(i);
            if (itemBean.isAdBean) {
                offset++;
            }
        }
        return offset;
    }

    public static int countOffsetRe(List<ItemBean> datas, ItemMetaInfo itemMetaInfo, int position) {
        return countOffsetRe(datas, itemMetaInfo.type, position);
    }

    /**
     * Unlike countOffsetOther, this ignores isAdBean, so a cloned vertical ad keeps the content
     * type and is not counted.
     */
    public static int countOffsetRe(List<ItemBean> datas, int targetType, int position) {
		int offset = 0;
		for (int i = 0; i < position && i < datas.size(); i++) {
			ItemBean itemBean = datas.get(i);
			if (itemBean.resType != targetType) {
				offset++;
			}
		}
		LogUtil.i(tag, "beans size  = " + datas.size() + " , position = " + position);

		LogUtil.i(tag, "countOffsetRe result offset = " + offset);
		return offset;
	}

	/**
	 * Indices are collected on the unchanged list first. Each off-type item then gets columns-1
	 * placeholders right after it, and offset adds the earlier inserts. With 3 columns and
	 * off-type items at 2 and 5, placeholders go to 3 and 4, then to 8 and 9. With 1 column
	 * nothing is inserted.
	 */
	public static void metaDatas(ItemMetaInfo metaInfo, List<ItemBean> beans) {
		List<Integer> adIndexs = new ArrayList<Integer>();
		for (int i = 0; i < beans.size(); i++) {
			ItemBean itemBean = beans.get(i);
			if (itemBean.resType != metaInfo.type) { // 记录广告类型 index
				LogUtil.i(tag, " ad index = " + i);
				adIndexs.add(i);
			}
		}

        int offset = 0;
		for (int i = 0; i < adIndexs.size(); i++) {
            int secondaryOffset = 0; //二级offset
			for (int j = 1; j < metaInfo.columns; j++) {
				// 插入占位
				LogUtil.i(tag, " add index = " + (adIndexs.get(i) + offset + j));
				beans.add(adIndexs.get(i) + offset + j, createPlaceHolderBean());
				secondaryOffset++;
			}
            offset += secondaryOffset;
		}
	}

    /**
     * 广点通广告
     * @param insertRows 插入的行
     */
	private static void insertAdGdtBeans(Context context, ItemMetaInfo info, List<ItemBean> beans, ArrayList<Integer> insertRows) {
        if(beans != null && !beans.isEmpty()
                && !"album".equalsIgnoreCase(info.module)) {
            if ("vertical".equalsIgnoreCase(info.module) || "videowp".equalsIgnoreCase(info.module)) {
                String splitStr = UmengOnlineUtil.getConfigParam(context, "ad_vertical_split");
                LogUtil.i(tag, "splitStr = " + splitStr);
                // Default is one ad every 10 items; a config value of "0" keeps the default, as
                // the division below needs a positive split.
                int splitCount = 10;
                if(!TextUtils.isEmpty(splitStr) && TextUtils.isDigitsOnly(splitStr) && Integer.parseInt(splitStr) > 0) {
                    splitCount = Integer.parseInt(splitStr);
                }
                // With 25 items and a split of 10, needAd is 2. The first ad goes at index 10, and
                // the second at 10*2+2-1=21, because the first ad moved everything after it by
                // one. An index equal to the size appends.
                int needAd = beans.size() / splitCount;
                for(int i = 1; i <= needAd; i++) {
                    int insertIndex = splitCount * i + i - 1;
                    if(insertIndex > beans.size()) {
                        continue;
                    }
                    LogUtil.i(tag, "insertIndex === " + insertIndex );
                    // Cloned from the first bean, so the ad keeps the content type and only
                    // isAdBean marks it.
                    beans.add(insertIndex, createAdBeanVertical(beans.get(0)));
                }
            } else {
                if (insertRows == null || insertRows.isEmpty())
                    return;

                int offset = 0;
                Iterator<Integer> iterator = insertRows.iterator();
                while (iterator.hasNext()) {
                    Integer row = iterator.next();
                    // Rows are grid rows, and each insert shifts later rows by one slot. With 3
                    // columns and rows [2,4], ads land at 6 and then 12+1=13. A row past the end
                    // is skipped without raising offset.
                    int insertIndex = row * info.columns + offset;
                    LogUtil.i(tag, "insertAdGdtBeans index = " + insertIndex);
                    if (insertIndex <= beans.size()) {
                        beans.add(insertIndex, createAdGdtBean());
                        offset++;
                    }
                }
            }
        }
	}

	public static int gdtAdCount(List<ItemBean> list) {
		int count = 0;
		if (list != null && !list.isEmpty()) {
			for (Iterator<ItemBean> iterator = list.iterator(); iterator.hasNext();) {
				ItemBean adBean = iterator.next();
				if (adBean.resType == 1128 || adBean.isAdBean) {
					count++;
				}
			}
		}
		return count;
	}

    /**
     * 广点通插入入口
     */
	public static void insertAdGdtBeans(Context context, ItemMetaInfo metaInfo, List<ItemBean> beans, String orderType, int modIndex) {
		// Requires columns to be nonzero, since the modulo and division below use it.
		if (metaInfo == null || beans == null || beans.isEmpty()) {
			return;
		}

		// 多种类型不参与广告插入
		for (ItemBean b : beans) {
			if (b.resType != metaInfo.type) {
				LogUtil.i(tag, "list contain multi type res");
				return;
			}
		}

		// Only lists of whole rows take ads, so the row count below is exact.
		if (beans.size() % metaInfo.columns != 0) {
			LogUtil.i(tag, "list size not times with columns");
			return;
		}

        String adKey = orderType + "_" + metaInfo.columns;
        // 类型 9 和 7 使用 module 作为 key
        if(metaInfo.type == 9 || metaInfo.type == 7) {
            adKey = metaInfo.module;
        }
        LogUtil.i(tag, "key = " + adKey);
        // Row range this page covers: modIndex 10 with 30 beans in 3 columns gives 10 to 20. The
        // private overload treats the returned rows as rows within this list.
        int modEndIndex = modIndex + beans.size() / metaInfo.columns;
        ArrayList<Integer> insertRows = AdUtil.getGdtSplitRows(context, adKey, modIndex, modEndIndex);
        LogUtil.i(tag, "insertRows size = " + (insertRows == null ? "null" : insertRows.size()));
        insertAdGdtBeans(context, metaInfo, beans, insertRows);
	}

	/**
	 * Same rule as countOffsetOther, applied to the whole list.
	 */
	public static int countSkip(ItemMetaInfo metaInfo, List<ItemBean> beans) {
		int skip = 0;
		for (ItemBean b : beans) {
			if (b.resType != metaInfo.type || b.isAdBean) {
				skip++;
			}
		}
		LogUtil.i(tag, "skip = " + skip);
		return skip;
	}

	private static ItemBean createPlaceHolderBean() {
        return new PlaceHolderBean();
	}

    private static ItemBean createAdGdtBean() {
        LogUtil.i(tag, "createAdGdtBean");
        AdGdtBean adGdtBean = new AdGdtBean();
        // The type comes from AdGdtBean's meta info, so the count and clean methods treat the ad
        // as off-type whenever that type differs from the page type.
        adGdtBean.resType = AdGdtBean.getMetaInfo().type;
        return adGdtBean;
    }

    private static ItemBean createAdBeanVertical(ItemBean bean) {
        ItemBean adBean = bean.cloneObj();
        adBean.isAdBean = true;
        LogUtil.i(tag, "createAdBeanVertical");
        return adBean;
    }

    private static ItemBean createWpBean() {
        WpBean wpBean = new WpBean();
        wpBean.resType = 0;
        return wpBean;
    }
}
