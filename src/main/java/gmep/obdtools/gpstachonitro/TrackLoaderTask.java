package gmep.obdtools.gpstachonitro;

import android.os.AsyncTask;
import android.os.Message;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;

/**
 * Reads the CSV written by LogWriterThread back into map positions and graph points. Each row
 * holds nine comma-terminated fields: year, month, day, hour, minute and second (fields 0 to 5),
 * then latitude (6), longitude (7) and speed in km/h (8). Each parse method returns one column,
 * indexed by line.
 */
class TrackLoaderTask extends AsyncTask<Void, Void, Void> {

    /**
     * Returns field 8 of each line. The first scanner only counts lines so the array can be sized,
     * and the second fills it. A line with fewer than nine fields makes next() throw
     * NoSuchElementException, which leaves the task uncaught.
     */
    private int[] parseSpeeds(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }
        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        // vals.length equals the line count, so every column parsed from the same text has the
        // same length and index i names the same row.
        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            // A line with no token is skipped, and its entry keeps the default 0.
            if (scanner.hasNext()){
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();     //discard the previous 8 entries
                intVals[i] = Integer.parseInt(scanner.next());
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 7 of each line. Doubles were written with Double.toString, which always uses a
     * dot, so a coordinate never contains the comma delimiter.
     */
    private double[] parseLongitudes(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        double doubleVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }
        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        doubleVals = new double[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();     //discard the previous 7 entries
                doubleVals[i] = Double.parseDouble(scanner.next());
                scanner.close();
            }
        }
        return doubleVals;
    }

    /**
     * Returns field 6 of each line. Line handling matches parseSpeeds.
     */
    private double[] parseLatitudes(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        double doubleVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }
        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        doubleVals = new double[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();     //Discard the previous 6 entries
                doubleVals[i] = Double.parseDouble(scanner.next());
                scanner.close();
            }
        }
        return doubleVals;
    }

    /**
     * Returns field 5 of each line. Integer.parseInt accepts the zero-padded value, so "09" gives
     * 9.
     */
    private int[] parseSeconds(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }
        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();         //discard the last 5 values before seconds
                scanner.next();
                scanner.next();
                scanner.next();
                scanner.next();
                intVals[i] = Integer.parseInt(scanner.next());       //parse the seconds value to int
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 4 of each line, zero-padded like the seconds.
     */
    private int[] parseMinutes(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }

        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();         //discard the last 4 values before minutes
                scanner.next();
                scanner.next();
                scanner.next();

                intVals[i] = Integer.parseInt(scanner.next());
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 3 of each line, in 24-hour form as HH writes it.
     */
    private int[] parseHours(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }

        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();     //discard the last 3 values before hours
                scanner.next();
                scanner.next();
                intVals[i] = Integer.parseInt(scanner.next());
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 2 of each line.
     */
    private int[] parseDays(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }

        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();         // Discard the last 2 values before days
                scanner.next();
                intVals[i] = Integer.parseInt(scanner.next());
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 1 minus one, so a stored "03" becomes 2, Calendar's value for March.
     */
    private int[] parseMonths(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }
        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                scanner.next();
                // Calendar months are zero based
                intVals[i] = Integer.parseInt(scanner.next()) - 1;
                scanner.close();
            }
        }
        return intVals;
    }

    /**
     * Returns field 0. The four-digit year goes to Calendar.set unchanged.
     */
    private int[] parseYears(String csvText){
        Scanner scanner,delimiter;
        String[] vals;
        int intVals[];

// Count the number of lines in the csv file for an array size
        scanner = new Scanner(csvText);

// Dedicated scanner for getting the lines
        delimiter = new Scanner(csvText);

// Set up delimiters
        scanner.useDelimiter("\n");
        int i = 0;
        while (scanner.hasNext()) {
            i++;
            scanner.next();
        }

        scanner.close();
        vals = new String[i];

// Split the string into lines
        delimiter.useDelimiter("\n");
        i = 0;

        while (delimiter.hasNext()) {
            vals[i] = delimiter.next();
            i++;
        }

        delimiter.close();
        int lineCount = i;

        intVals = new int[vals.length];

        for (i = 0; i < lineCount; i++){
            scanner = new Scanner(vals[i]);
            scanner.useDelimiter(",");
            if (scanner.hasNext()){
                intVals[i] = Integer.parseInt(scanner.next());
                scanner.close();
            }
        }
        return intVals;
    }

// This method loads the track as a set of data points that can be displayed on a graph
    private com.jjoe64.graphview.series.DataPoint[] loadPoints(){
        com.jjoe64.graphview.series.DataPoint[] points;
        Date[] dates;
        // Returns null when no record is shown, and nothing is read in that case.
        if (MainActivity.currentRecord != null){

            FileInputStream stream = null;
            File file = MainActivity.currentRecord;
            String tmpFile;

            // File.length() returns 0 for a missing file, which gives an empty buffer, empty
            // columns and a zero-length point array.
            byte[] data = new byte[(int) file.length()];

            try {
                stream = new FileInputStream(file);
            } catch (FileNotFoundException e){
                e.printStackTrace();
            }

            try {
                if (stream != null)
                    stream.read(data);
            } catch (IOException e){
                e.printStackTrace();
            } finally {
                try {
                    if (stream != null){
                        stream.close();
                    }
                } catch (IOException e){
                    e.printStackTrace();
                }
            }

// tmpFile contains the whole CSV file as a String
            tmpFile = new String(data);

// seperate the values in the CSV file to their respective types

            int[] yearsInt = parseYears(tmpFile);
            int[] monthsInt = parseMonths(tmpFile);
            int[] daysInt = parseDays(tmpFile);
            int[] hoursInt = parseHours(tmpFile);
            int[] minutesInt = parseMinutes(tmpFile);
            int[] secondsInt = parseSeconds(tmpFile);
            double[] latitudesDouble = parseLatitudes(tmpFile);
            double[] longitudesDouble = parseLongitudes(tmpFile);
            int[] speedsInt = parseSpeeds(tmpFile);

// Update track information
            MainActivity.trackPositions = new LatLng[latitudesDouble.length];

            // trackPositions and the date arrays are built from columns of equal length, so position i
            // and point i describe the same row.
            for (int i = 0; i < latitudesDouble.length; i++){
                MainActivity.trackPositions[i] = new LatLng(latitudesDouble[i], longitudesDouble[i]);
            }

            // Arrays.asList returns a fixed-size list backed by trackPositions, so a change to either
            // shows in the other.
            MainActivity.trackPath = Arrays.asList(MainActivity.trackPositions);

/* Workflow:
    + Values are read from file
    + A calendar is populated with each of the date values from the file
    + After being populated properly, the date in the calendar is added to the date array
*/
            Calendar calendar = Calendar.getInstance();
            // One calendar is reused. set with six fields leaves MILLISECOND as getInstance
            // produced it, so every date carries the same millisecond offset. getTime returns a
            // new Date, so later set calls do not alter earlier entries.
            dates = new Date[yearsInt.length];
            for (int i = 0; i < yearsInt.length; i++){
                calendar.set(yearsInt[i], monthsInt[i], daysInt[i], hoursInt[i], minutesInt[i], secondsInt[i]);
                dates[i] = calendar.getTime();
            }

            points = new com.jjoe64.graphview.series.DataPoint[yearsInt.length];
            for (int i = 0; i < yearsInt.length; i++){
                points[i] = new com.jjoe64.graphview.series.DataPoint(dates[i],speedsInt[i]);
            }

        } else {
            points = null;
        }

        return points;
    }

    /**
     * Order matters: trackPoints must be assigned before series is built from it, and the map
     * update completes before the handler is notified.
     */
    protected Void loadInBackground(Void... params) {
        MainActivity.trackPoints = loadPoints();
        MainActivity.speedSeries = new com.jjoe64.graphview.series.LineGraphSeries<>(MainActivity.trackPoints);
        // run() is called directly, so the map update executes on this worker thread and finishes
        // before the next line.
        new SpeedMapFragment.MapUpdateThread().run();
        if (!MainActivity.speedSeries.isEmpty()){
            // The message is handled on the handler's own thread. obj carries Boolean true.
            Message message = StatsFragment.updateHandler.obtainMessage();
            message.obj = true;
            StatsFragment.updateHandler.sendMessage(message);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Runs on the AsyncTask worker thread, so file reading and parsing stay off the UI thread.
        return loadInBackground(params);
    }
}
