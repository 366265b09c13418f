/*
 * Picks the log file for each write, naming it from a prefix, the process name and the year,
 * month, day, hour and minute in GMT+8. getFile checks file existence, size and the clock only
 * after countdowns of calls run out, so most calls return the cached File. A new name is requested
 * when the file reaches 4 MB, or when the clock moves backward or passes a check point near the
 * start of the next hour. Unless forced, files switch only when that name differs from the current
 * one. updatePath must supply a non-empty directory and prefix before getFile.
 */
package com.template.util.log.logger.printer.filestrategy;

import com.template.util.StringUtils;
import com.template.util.log.logger.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class SectionFileStrategy implements IFileStrategy {

    private static final int CHECK_TIME_GAP = 150;
    private static final int CHECK_FILE_EXIST_GAP = 150;
    public static final int SECTION_FILE_SIZE = 4;

    private String mDir;

    private File mCurrentFile;

    // 剩余多少次调用后检查一次时间
    private int mCheckTimeAfterTimes;
    // 剩余多少次调用后检查一次当前文件是否存在
    private int mCheckFileExistAfterTimes;
    private String mCurrentFileName;//当前日志文件名
    private Calendar mCalendar;
    private int[] mTimes = new int[5];
    private String mFileNamePrefix;
    private String mProcessName;
    private static int FILE_SIZE_ONE_M = 1;


    // 最后一次命名日志的时间毫秒
    private long mLastRenameTime;

    // 下次重新决策是否需要重新命名的时间(毫秒)
    private long mNextRenameCheckTime;

    //最近一次判断文件尺寸的计数
    private int mCheckFileSizeAfterTimes;

    public SectionFileStrategy() {
        mCheckTimeAfterTimes = CHECK_TIME_GAP;
        mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
    }

    private int[] getTime(long time) {
        int[] tmpTimes = new int[5];
        mCalendar.setTimeInMillis(time);
        tmpTimes[0] = mCalendar.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added.
        tmpTimes[1] = mCalendar.get(Calendar.MONTH) + 1;
        tmpTimes[2] = mCalendar.get(Calendar.DAY_OF_MONTH);
        tmpTimes[3] = mCalendar.get(Calendar.HOUR_OF_DAY);
        tmpTimes[4] = mCalendar.get(Calendar.MINUTE);

        return tmpTimes;
    }

    /**
     * A name is built only when none exists or any time field differs from mTimes, which then
     * takes the new fields. Fields below 10 get a leading zero: prefix app, process main, month 3,
     * day 5, hour 9 and minute 7 give app_main_<year>_03_05_09_07.txt.
     */
    private String getLogFileName(int[] tmpTimes) {
        boolean change = StringUtils.isEmpty(mCurrentFileName);

        if (!change) {
            // 年、月、日、时、分任一改变
            if (tmpTimes[0] != mTimes[0])
                change = true;
            if (tmpTimes[1] != mTimes[1])
                change = true;
            if (tmpTimes[2] != mTimes[2])
                change = true;
            if (tmpTimes[3] != mTimes[3])
                change = true;
            if (tmpTimes[4] != mTimes[4])
                change = true;
        }

        // 时间改变时生成新的文件名
        if (change) {
            mTimes = tmpTimes;
            StringBuilder sb = new StringBuilder(mFileNamePrefix);
            sb.append("_").append(mProcessName);
            sb.append("_").append(mTimes[0]);
            if (mTimes[1] > 9) {
                sb.append("_").append(mTimes[1]);
            } else {
                sb.append("_0").append(mTimes[1]);
            }
            if (mTimes[2] > 9) {
                sb.append("_").append(mTimes[2]);
            } else {
                sb.append("_0").append(mTimes[2]);
            }

            if (mTimes[3] > 9) {
                sb.append("_").append(mTimes[3]);
            } else {
                sb.append("_0").append(mTimes[3]);
            }

            if (mTimes[4] > 9) {
                sb.append("_").append(mTimes[4]);
            } else {
                sb.append("_0").append(mTimes[4]);
            }

            sb.append(".txt");
            return sb.toString();
        }

        return mCurrentFileName;
    }

    @Override
    public void updatePath(String dir, String filenamePrefix, String processName) {
        // Only directory and prefix are compared, so a call that changes just processName is
        // ignored. Clearing the name and file makes the next getFile create a file under the new
        // path.
        if (Utils.equal(dir, mDir) && Utils.equal(filenamePrefix, mFileNamePrefix)) {
            return;
        }

        // 路径变化的话就需要清楚旧值，然后立即更新
        mCurrentFileName = null;
        mCurrentFile = null;
        mDir = dir;
        mFileNamePrefix = filenamePrefix;
        mTimes[0] = 0;
        mProcessName = processName;
    }

    @Override
    public File getFile() {
        // 每隔CHECK_FILE_EXIST_GAP次判断一次当前日志是否被删
        if (mCurrentFile != null) {
            // Once this countdown reaches 0 it stays there while the file exists, so exists() then
            // runs on every call until a new file resets it.
            if (mCheckFileExistAfterTimes > 0) {
                mCheckFileExistAfterTimes--;
            } else if (!mCurrentFile.exists()) {
                mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
                mCurrentFileName = null;
                mCurrentFile = null;
                mTimes[0] = 0;
            }
        }

        // 1 如果当前不存在文件个， 则创建当前文件
        if (mCurrentFile == null) {
            if (Utils.isEmpty(mDir) || Utils.isEmpty(mFileNamePrefix)) {
                // 没准备好路径，直接抛出异常
                throw new RuntimeException("SectionFileStrategylogDir and logName must be not empty!");
            }

            createNewFile();
        }

        checkFile();
        return mCurrentFile;
    }

    private void checkFile() {
        boolean checkTime = true;
        // The size countdown is 0 for each new file, so the first checkFile measures it. Shifting
        // by 20 gives whole megabytes: 4,500,000 bytes is 4 MB and requests a new file, while 2 MB
        // sets the next check 100 calls away.
        if (mCheckFileSizeAfterTimes <= 0) {
            long size = mCurrentFile.length();
            long fileSizeMB = size >>> 20;
            if (fileSizeMB >= SECTION_FILE_SIZE) {
                // Within the same minute the name is unchanged, so nothing switches and the
                // countdown stays 0. The size is then measured again on the next call, and the
                // clock check is skipped for this call.
                createNewFile();
                checkTime = false;
            } else {
                if (fileSizeMB > FILE_SIZE_ONE_M) {
                    mCheckFileSizeAfterTimes = 100;
                } else {
                    mCheckFileSizeAfterTimes = 300;
                }
            }
        } else {
            mCheckFileSizeAfterTimes--;
        }

        if (checkTime) {
            // This countdown also stays at 0 until a rename succeeds, so from then on the clock is
            // read on every call.
            if (mCheckTimeAfterTimes <= 0) {
                long now = System.currentTimeMillis();
                // 系统时间回退或已超过下次检查时间时，重新决定日志文件
                if (now < 0 || now < mLastRenameTime || mNextRenameCheckTime < now) {
                    createNewFile();
                }
            } else {
                mCheckTimeAfterTimes--;
            }
        }
    }

    @Override
    public File createNewFileForce() {
        // Forcing remakes the File even under an unchanged name, so callers get a new File object
        // for the same path.
        createNewFile(true);
        return mCurrentFile;
    }

    private boolean createNewFile() {
        return createNewFile(false);
    }

    private boolean createNewFile(boolean force) {
        long time = System.currentTimeMillis();
        boolean success = createNewFile(getLogFileName(getTime(time)), force);

        // 成功才需要更新检查时间
        if (success) {
            mLastRenameTime = time;
            // Runs only on success. A file named at minute 20 sets the next check 61 - 20 = 41
            // minutes later, at minute 1 of the next hour. An unchanged name leaves the check
            // point and the countdown as they were.
            if (61 - mTimes[4] > 0) {
                mNextRenameCheckTime = mLastRenameTime + ((long) 61 - mTimes[4]) * 60 * 1000;
            } else {
                mNextRenameCheckTime = mLastRenameTime + 30L * 60 * 1000;
            }

            mCheckTimeAfterTimes = CHECK_TIME_GAP;
        }

        return success;
    }

    private boolean createNewFile(String filename, boolean force) {
        // Each switch makes a new File object, restarts the existence countdown, and sets the size
        // countdown to 0 so that the next checkFile measures the file.
        if (Utils.equal(filename, mCurrentFileName) && !force) {
            return false;
        }
        mCurrentFileName = filename;
        mCurrentFile = new File(mDir, mCurrentFileName);
        Utils.ensureFileExist(mCurrentFile);
        mCheckFileSizeAfterTimes = 0;
        mCheckFileExistAfterTimes = CHECK_FILE_EXIST_GAP;
        return true;
    }


}
