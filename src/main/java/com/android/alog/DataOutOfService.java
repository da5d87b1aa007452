/*
 * Holds one service-change event: its time as a double, an event code, and before and after values
 * for the communication system, the cellular state and the service state. Nothing here validates
 * or relates the values. Until a setter runs, every int field is 0 and the time is 0.0, and each
 * setter simply overwrites the old value.
 */
package com.android.alog;

class DataOutOfService {
        /**
         * Stored as given; this class sets no unit and does no conversion.
         */
        private double mRecentEventTime;
        private int mRecentEvent;
        /**
         * Each Before and After value is set on its own, and nothing checks that the two differ or
         * that both were set.
         */
        private int mCommSystemBefore;
        private int mCommSystemAfter;
        private int mCellularBefore;
        private int mCellularAfter;
        private int mServiceStateBefore;
        private int mServiceStateAfter;
        double getRecentEventTime() {
            return mRecentEventTime;
        }

        void setRecentEventTime(double mRecentEventTime) {
            this.mRecentEventTime = mRecentEventTime;
        }

        int getRecentEvent() {
            return mRecentEvent;
        }

        void setRecentEvent(int mRecentEvent) {
            this.mRecentEvent = mRecentEvent;
        }

        int getCommSystemBefore() {
            return mCommSystemBefore;
        }

        void setCommSystemBefore(int mCommSystemBefore) {
            this.mCommSystemBefore = mCommSystemBefore;
        }

        int getCommSystemAfter() {
            return mCommSystemAfter;
        }

        void setCommSystemAfter(int mCommSystemAfter) {
            this.mCommSystemAfter = mCommSystemAfter;
        }

        int getCellularBefore() {
            return mCellularBefore;
        }

        void setCellularBefore(int mCellularBefore) {
            this.mCellularBefore = mCellularBefore;
        }

        int getCellularAfter() {
            return mCellularAfter;
        }

        void setCellularAfter(int mCellularAfter) {
            this.mCellularAfter = mCellularAfter;
        }

        int getServiceStateBefore() {
            return mServiceStateBefore;
        }

        void setServiceStateBefore(int mServiceStateBefore) {
            this.mServiceStateBefore = mServiceStateBefore;
        }

        int getServiceStateAfter() {
            return mServiceStateAfter;
        }

        void setServiceStateAfter(int mServiceStateAfter) {
            this.mServiceStateAfter = mServiceStateAfter;
        }
    }
