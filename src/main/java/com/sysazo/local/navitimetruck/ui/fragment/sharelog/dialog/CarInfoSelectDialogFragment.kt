/*
 * Shows a dialog that lists the user's MyTruck vehicles by display name and vehicle type. Tapping
 * a row reports its position through clickDialogFragment and then closes the dialog. newInstance
 * creates the dialog through DialogFragmentBuilder with a title, a cancel button and no cancel on
 * outside touch. The truck list is kept in a field, written to the saved state bundle, and read
 * back in onCreateView before super.onCreateView runs.
 */
package com.sysazo.local.navitimetruck.ui.fragment.sharelog.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CarInfoSelectDialogBinding
import app.databinding.CarInfoSelectItemBinding
import com.sysazo.consts.vehicle.RegulationCarType
import com.sysazo.contents.data.internal.userdata.MyTruck
import com.sysazo.local.navitimetruck.R
import com.sysazo.local.navitimetruck.ui.dialog.BaseDialogFragment
import com.sysazo.local.navitimetruck.ui.dialog.DialogFragmentBuilder
import com.sysazo.util.AnyBundleSink

class CarInfoSelectDialogFragment : BaseDialogFragment {

    companion object {
        private val dialogFragmentTag = CarInfoSelectDialogFragment::class.java.simpleName
        private const val dialogFragmentJapaneseTag = "参考車両情報選択ダイアログ"
        private const val KEY_MY_TRUCK_LIST = "key_my_truck_list"

        /**
         * createDialog gives the builder an instance that already holds the list, and the result
         * of create() is cast back to this class.
         */
        fun newInstance(myTruckList: ArrayList<MyTruck>): CarInfoSelectDialogFragment {
            val builder = object : DialogFragmentBuilder() {
                override fun createDialog(): CarInfoSelectDialogFragment {
                    return CarInfoSelectDialogFragment(myTruckList)
                }
            }
            builder.setTitleResId(R.string.custom_log_register_car_info_select_dialog_title)
                .setNegativeResId(R.string.common_text_cancel)
                .setCanceledOnTouchOutside(false)
            return builder.create() as CarInfoSelectDialogFragment
        }
    }

    /**
     * The trucks are copied into this list, so adding to or removing from the caller's list later
     * does not change the dialog.
     */
    private val myTruckList: ArrayList<MyTruck> = arrayListOf()

    /**
     * Android recreates fragments through the no-argument constructor, so the list starts empty
     * and is filled back in from the saved state.
     */
    constructor()

    constructor(myTruckList: ArrayList<MyTruck>) : this() {
        this.myTruckList.addAll(myTruckList)
    }

    override fun getDialogFragmentTag(): String {
        return Companion.dialogFragmentTag
    }

    override fun getDialogFragmentJapaneseTag(): String {
        return Companion.dialogFragmentJapaneseTag
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // 車両情報があれば変数に格納
        savedInstanceState
            ?.getSerializable(KEY_MY_TRUCK_LIST)
            ?.let {
                // If the saved value is not a collection, nothing is added.
                @Suppress("UNCHECKED_CAST")
                myTruckList.addAll(it as? Collection<MyTruck> ?: arrayListOf())
            }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current list is saved under KEY_MY_TRUCK_LIST so onCreateView can restore it after
        // recreation.
        outState.putSerializable(KEY_MY_TRUCK_LIST, myTruckList)
        AnyBundleSink.accept(this, outState)
    }

    override fun onSetView(builder: AlertDialog.Builder) {
        super.onSetView(builder)

        // If the fragment has no activity, no list view is set and the builder keeps only its
        // title and cancel button.
        val context = activity ?: return
        val binding = CarInfoSelectDialogBinding.inflate(LayoutInflater.from(context))

        val recyclerView = binding.recyclerView
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter receives the same list object that onCreateView fills on restore.
        recyclerView.adapter = CarInfoSelectListAdapter(myTruckList)

        builder.setView(binding.root)
    }

    /**
     * リスト表示
     */
    private inner class CarInfoSelectListAdapter(private val myTruckList: List<MyTruck>) :
        RecyclerView.Adapter<CarInfoSelectListAdapter.CarInfoSelectItemViewHolder>() {

        override fun getItemCount(): Int {
            return myTruckList.size
        }

        override fun onBindViewHolder(holder: CarInfoSelectItemViewHolder, position: Int) {
            // The position is passed so the click can report which row was chosen.
            holder.setItem(myTruckList[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarInfoSelectItemViewHolder {
            val binding = CarInfoSelectItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The name and type views from the binding are handed to the holder so setItem can
            // fill them in.
            return CarInfoSelectItemViewHolder(itemView = binding.root, name = binding.carName, type = binding.carType)
        }

        inner class CarInfoSelectItemViewHolder(itemView: View, val name: TextView, val type: TextView) : RecyclerView.ViewHolder(itemView) {

            fun setItem(myTruck: MyTruck, position: Int) {

                name.text = myTruck.displayName
                // 参考車両タイプ
                type.text = itemView.context.getString(RegulationCarType.getNameIdByCode(myTruck.carType))

                itemView.setOnClickListener {
                    // The chosen index is reported before dismiss() closes the dialog.
                    clickDialogFragment(position)
                    dismiss()
                }
            }
        }
    }
}
