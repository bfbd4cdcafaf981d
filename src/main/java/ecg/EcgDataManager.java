/*
 * Turns one page of stored ECG records into summary entries. loadRecords fetches the page from the
 * SportDataRepository singleton and splits each record's heart string into nonzero integer
 * samples. It then asks computeAverages and computeMinMax for that record's average, maximum and
 * minimum, and emits one TimedEntry holding those values with the record's time and raw string.
 * The manager itself is a lazily created singleton.
 */
package ecg;

import android.content.Context;
import android.util.Log;

import app.download.SportDataRepository;
import app.health.model.TimedEntry;

import com.norsavo.blewatch.base.db.dbModel.EcgData;

import java.util.ArrayList;
import java.util.List;

/**
 * EcgData 数据管理类
 */
public class EcgDataManager {

    public static EcgDataManager instance;

    public Context context;

    public static EcgDataManager getInstance() {
        if (instance == null) {
            // Creation is double-checked, and the lock is taken on the SportDataRepository class
            // object rather than on this class.
            synchronized (SportDataRepository.class) {
                if (instance == null) {
                    instance = new EcgDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载EcgData数据记录
     *
     * @param page
     */
    public List<TimedEntry> loadRecords(int page) {
        // A null page yields an empty list. Otherwise each record produces exactly one entry, even
        // when it has no usable samples.
        List<EcgData> list = SportDataRepository.getInstance().getEcgPage(page);

        ArrayList<TimedEntry> entries = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // heart holds comma-separated integer samples. Empty tokens, as in "70,,72", are
                // skipped; any other token that is not a number throws NumberFormatException.
                String[] kinds = list.get(i).heart.split(",");
                ArrayList<TimedEntry> entryList = new ArrayList<>();
                for (int j = 0; j < kinds.length; j++) {
                    // Example: " 70, 0,72" gives 70, 0 and 72 once the spaces are removed. The
                    // zero is dropped, so the record summarises to average 71, max 72 and min 70.
                    String kind = kinds[j].replaceAll(" ", "");
                    if (kind.isEmpty())
                        continue;
                    if ((Integer.valueOf(kind)) != 0)
                        entryList.add(new TimedEntry(Integer.valueOf(kind), 0, 0L, list.get(i).heart));
                }
                // Only the first average is used. It is the sum of the sample values divided by
                // their count, with integer truncation.
                int avg = computeAverages(entryList)[0];
                // [0] 为最大值, [1] 为最小值
                int[] maxMin = computeMinMax(entryList);
                entries.add(new TimedEntry(avg, maxMin[0], maxMin[1], list.get(i).time, list.get(i).heart));
            }
        }
        return entries;
    }

    /**
     * 计算分组列表中内容平均值
     *
     * @param groupByValues
     * @return
     */
    public final int[] computeAverages(ArrayList<TimedEntry> groupByValues) {
        int n = 0;
        int nLevel = 0;
        int kind = 0;
        int sport = 0;
        int[] averages = new int[2];

        // Zero kinds and zero levels are left out of both the sum and the count, so they do not
        // pull an average down.
        for (int j = 0; j < groupByValues.size(); j++) {
            if (groupByValues.get(j).getKind() != 0) {
                kind += groupByValues.get(j).getKind();
                n++;
            }
            if (groupByValues.get(j).getLevel() != 0) {
                sport += groupByValues.get(j).getLevel();
                nLevel++;
            }
        }
        // With no nonzero values the matching slot stays 0, so an empty list returns {0, 0}.
        if (n != 0)
            averages[0] = kind / n;
        if (nLevel != 0)
            averages[1] = sport / nLevel;
        return averages;
    }

    /**
     * 计算分组列表中的最大最小值
     *
     * @param groupByValues
     * @return
     */
    public final int[] computeMinMax(ArrayList<TimedEntry> groupByValues) {
        int[] minMax = new int[2];
        // 1000 marks that no minimum has been found yet. Only nonzero values below 1000 can become
        // the minimum, and if none does, the minimum is reported as 0.
        int min = 1000;
        int max = 0;
        for (int i = 0; i < groupByValues.size(); i++) {
            if (min > groupByValues.get(i).getKind() && groupByValues.get(i).getKind() != 0)
                min = groupByValues.get(i).getKind();
            if (max < groupByValues.get(i).getKind() && groupByValues.get(i).getKind() != 0)
                max = groupByValues.get(i).getKind();
            Log.d("DATA******", "max = " + max + " ;data = " + groupByValues.get(i).getKind());
        }
        minMax[0] = max;
        minMax[1] = min == 1000 ? 0 : min;
        return minMax;
    }
}
