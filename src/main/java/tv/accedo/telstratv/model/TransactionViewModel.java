/*
 * Turns an array of transactions into one flat display list grouped by calendar year. The
 * constructor stores an empty list for null input; otherwise parseUIData sorts newest first, puts
 * each transaction into a year bucket of a descending TreeMap, and then emits a header row for
 * each year followed by that year's data rows. The list is built once, and getUiDataList returns
 * the same instance.
 */
package tv.accedo.telstratv.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import tv.accedo.telstratv.model.bo.Transaction;
import tv.accedo.telstratv.model.bo.TransactionUI;

public class TransactionViewModel {

    private List<TransactionUI> uiDataList;


    public TransactionViewModel(Transaction[] transactions) {

        if (transactions == null) {
            // Collections.emptyList is immutable, so in the null case callers get a list they
            // cannot add to.
            uiDataList = Collections.emptyList();
        } else {
            parseUIData(transactions);
        }


    }


    private void parseUIData(Transaction[] transactions) {

        // Arrays.asList is backed by the given array, so the sort below also reorders the caller's
        // array.
        List<Transaction> newTransaction = Arrays.asList(transactions);


        // Sorts by timestamp, newest first: a newer t1 returns -1 and goes first, so 300, 100, 200
        // becomes 300, 200, 100. Each year bucket is filled in this order, so rows inside a year
        // also run newest first.
        Collections.sort(newTransaction, (t1, t2) -> {
            if (t2.timestamp < t1.timestamp) {
                return -1;
            } else if (t2.timestamp == t1.timestamp) {
                return 0;
            } else {
                return 1;
            }
        });


        // Reversed string order puts later years first. Four-digit keys compare correctly as
        // strings, so "2021" comes before "2020".
        TreeMap<String, List<Transaction>> transactionMap = new TreeMap<>((lhs, rhs) -> rhs.compareTo(lhs));

        for (Transaction ts : newTransaction) {

            // The year is read in the default time zone, so a transaction close to midnight at
            // year end is bucketed by local time.
            String key = new SimpleDateFormat("yyyy").format(new Date(ts.timestamp));
            if (transactionMap.containsKey(key)) {
                transactionMap.get(key).add(ts);
            } else {
                List<Transaction> transactionList = new ArrayList<>();
                transactionList.add(ts);
                transactionMap.put(key, transactionList);
            }

        }


        uiDataList = new ArrayList<>();

        Set<String> keys = transactionMap.keySet();

        for (String s : keys) {
            uiDataList.add(TransactionUI.createHead(s));
            List<Transaction> transactionList = transactionMap.get(s);

            for (int i = 0; i < transactionList.size(); i++) {

                // The flag is true for every row except the last row of its year.
                uiDataList.add(TransactionUI.createData(transactionList.get(i),
                        i != transactionList.size() - 1));

            }

        }

    }


    public List<TransactionUI> getUiDataList() {
        return uiDataList;
    }
}
