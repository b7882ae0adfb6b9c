/*
 * Toggles a single selected seat in SeatFragment. Tapping an unchecked seat checks it and unchecks
 * every other seat; tapping the checked seat unchecks all and clears selectedSeat. It then
 * refreshes the adapter and, inside OrderMainActivity, reports the seat name (or "") and whether a
 * seat is selected.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.SeatInfo;
import com.gartania.android.queueup.ui.order.OrderMainActivity;

class SeatItemClickListener implements AdapterView.OnItemClickListener {

	final SeatFragment seatFragment;

	SeatItemClickListener(SeatFragment seatFragment) {
		this.seatFragment = seatFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes filteredSeats, the list the adapter shows, and those rows are the same
		// objects held in allSeats.
		SeatInfo seat = seatFragment.filteredSeats.get(position);
		seatFragment.selectedSeat = seat;
		boolean selected = false;
		for(int i = 0; i < seatFragment.allSeats.size(); i++){		// 默认设置为未选中	
			SeatInfo changeSeat = seatFragment.allSeats.get(i);
			// Example: seats with ids 1, 2 and 3; tapping unchecked seat 2 checks only seat 2.
			// Tapping seat 2 again finds it checked, so all three end unchecked and selected stays
			// false.
			if (seatFragment.selectedSeat.getSeatId() == changeSeat.getSeatId() && !seatFragment.selectedSeat.getIsCheck()) {
				changeSeat.setIsCheck(true);
				selected = true;
			} else {
				changeSeat.setIsCheck(false);
			}
		}
		
		if (!selected) {			
			seatFragment.selectedSeat = null;//当前的选座是未选中的情况，则设置为未选中
		}
		
		seatFragment.seatAdapter.notifyDataSetChanged();
		
		if (seatFragment.getActivity() instanceof OrderMainActivity) {
			((OrderMainActivity)seatFragment.getActivity()).onSeatSelected(selected ? seatFragment.selectedSeat.getSeatName() : "", selected);
		}
	}

}
