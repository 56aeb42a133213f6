package gmep.obdtools.gpstachonitro;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Writes one CSV row per run: six date fields, then latitude, longitude and speed, each followed
 * by a comma.
 */
class LogWriterThread extends Thread {

// Appends a comma delimited csv entry to the log file

    private void appendEntry(){
// Comma Separated CSV entry
        String csvEntry = MainActivity.timeStamp + MainActivity.currentPosition.latitude + "," +
                MainActivity.currentPosition.longitude + "," + MainActivity.currentSpeed +",\n";
        File file = MainActivity.currentLogFile;

        try (FileWriter writer = new FileWriter(file,true)) {
            writer.write(csvEntry);
            writer.flush();
        } catch (Exception e){
            e.printStackTrace();
        }
        MainActivity.logFileExists = file.exists();
    }

    private void openLogFile(String logFileName){

        File log = new File(MainActivity.logDirectory,logFileName);
        MainActivity.currentLogFile = log;
        MainActivity.logFileExists = log.exists();

    }

    private void stampTime(){
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // The pattern ends in a comma so latitude is appended directly. A fixed locale keeps the
        // digits parseable by Integer.parseInt on load.
        SimpleDateFormat df = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss,", Locale.GERMANY);
        MainActivity.timeStamp = df.format(date);
    }

    @Override
    public void run() {

        // Must run before appendEntry, which reads timeStamp.
        stampTime();
        if (!MainActivity.logFileExists) {
            openLogFile(MainActivity.logFileName);
        }
        appendEntry();
    }
}
