/*
 * Turns a voucher credit-and-history response into a flat list of rows for the account credit
 * screen and a formatted balance, all computed once in the constructor. Vouchers are sorted newest
 * first, grouped by registration year, and split into expiring rows and yearly history rows. The
 * getters only return those results.
 */
package tv.accedo.telstratv.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import tv.accedo.telstratv.model.bo.CreditHistoryItem;
import tv.accedo.telstratv.model.bo.VouchersCreditAndHistoryResponse;

public class SettingAccountCreditViewModel {
  private List<VouchersCreditAndHistoryResponse.Voucher> mData;
  private TreeMap<String, List<VouchersCreditAndHistoryResponse.Voucher>> mDataTable;
  private List<CreditHistoryItem> uiDataList;
  private String currentBalance;

  public SettingAccountCreditViewModel(VouchersCreditAndHistoryResponse data) {
    // mData is the response's own list, so the sort below reorders data.vouchers in place.
    mData = data.vouchers;
    // Newest registered vouchers first
    Collections.sort(mData, (lhs, rhs) -> rhs.registeredTime < lhs.registeredTime ? -1 : (rhs.registeredTime == lhs.registeredTime ? 0 : 1));

    mDataTable = new TreeMap<String, List<VouchersCreditAndHistoryResponse.Voucher>>((lhs, rhs) -> rhs.compareTo(lhs));
    for (VouchersCreditAndHistoryResponse.Voucher voucher : mData) {
      // Year keys come from the registration time in the default time zone. As four-digit strings,
      // their reversed string order matches descending numeric years. Because the vouchers were
      // sorted first, each year's list stays newest first.
      String year = new SimpleDateFormat("yyyy").format(new Date(voucher.registeredTime));
      if (mDataTable.containsKey(year)) {
        List<VouchersCreditAndHistoryResponse.Voucher> list = mDataTable.get(year);
        list.add(voucher);
      } else {
        List<VouchersCreditAndHistoryResponse.Voucher> list = new ArrayList<>();
        list.add(voucher);
        mDataTable.put(year, list);
      }
    }

    Iterator<String> iterator = mDataTable.keySet().iterator();
    uiDataList = new ArrayList<>();
    List<CreditHistoryItem> expiringList = new ArrayList<>();
    while (iterator.hasNext()) {
      String year = iterator.next();
      List<CreditHistoryItem> creditHistoryDataList = new ArrayList<>();
      List<VouchersCreditAndHistoryResponse.Voucher> list = mDataTable.get(year);
      CreditHistoryItem creditHistoryItem;
      for (int i = 0; i < list.size(); i++) {
        VouchersCreditAndHistoryResponse.Voucher voucher = list.get(i);
        // Only EXPIRED and SUCCESS vouchers produce rows, and any other status is skipped.
        if ("EXPIRED".equalsIgnoreCase(voucher.status)) {
          // Make expired ones to data lists
          creditHistoryItem = new CreditHistoryItem(CreditHistoryItem.Type.DATA, voucher.getRegistredDateStr(), "", voucher.getAmountStr(), i != list.size() - 1);
          creditHistoryDataList.add(creditHistoryItem);
        } else if ("SUCCESS".equalsIgnoreCase(voucher.status)) {
          if (voucher.getRemainingAmount() > 0) {
            // Make ones with remaining credit to the expiring list
            creditHistoryItem = new CreditHistoryItem(CreditHistoryItem.Type.EXPIRING_VOUCHER, voucher.getExpiringAmountStr(), voucher.expiresTime);
            expiringList.add(creditHistoryItem);
          } else {
            // Make used up ones to data lists
            creditHistoryItem = new CreditHistoryItem(CreditHistoryItem.Type.DATA, voucher.getRegistredDateStr(), "", voucher.getAmountStr(), i != list.size() - 1);
            creditHistoryDataList.add(creditHistoryItem);
          }
        }
      }
      // A year gets a HEAD row only if it has history rows, so a year whose vouchers all still
      // hold credit shows no heading.
      if (!creditHistoryDataList.isEmpty()) {
        CreditHistoryItem yearHead = new CreditHistoryItem(CreditHistoryItem.Type.HEAD, year);
        uiDataList.add(yearHead);
      }
      uiDataList.addAll(creditHistoryDataList);
    }

    // Both prepends run in this order so the final list reads: Credit Expiry title, expiring rows,
    // Credit History title, then year heads with their rows. With no history rows there is no
    // Credit History title.
    if (!uiDataList.isEmpty()) {
      CreditHistoryItem item = new CreditHistoryItem(CreditHistoryItem.Type.SECTION_TITLE);
      item.setItemName("Credit History");
      uiDataList.add(0, item);
    }

    if (!expiringList.isEmpty()) {
      uiDataList.addAll(0, expiringList);
      // Insert the title for expiring list
      CreditHistoryItem expiringListTitleItem = new CreditHistoryItem(CreditHistoryItem.Type.SECTION_TITLE);
      expiringListTitleItem.setItemName("Credit Expiry");
      uiDataList.add(0, expiringListTitleItem);
    }

    // Credit is held in hundredths, so a default credit of 1250 gives "12.50". String.format uses
    // the default locale for the decimal mark.
    currentBalance = String.format("%.2f", data.getDefaultCredit() / 100f);
  }

  public List<CreditHistoryItem> getUiDataList() {
    return uiDataList;
  }

  public String getCurrentBalance() {
    return currentBalance;
  }
}
