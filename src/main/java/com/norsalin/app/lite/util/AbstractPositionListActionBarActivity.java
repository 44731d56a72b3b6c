/*
 * Gives activities that show a performance analysis two jobs: filling labelled table cells, and
 * loading the analysed trip's vehicle positions for a route view. The init methods first title
 * every cell and put "-" in value cells. setMain, setAverage, setDriveStyle, setDegree and
 * setRestPaUni later overwrite those cells from an analysis record, colouring the drive-style
 * values of both layouts by number. loadRouteData starts a background task that polls the position
 * service and feeds each non-empty batch to onProgressUpdate. From there the sorted, trimmed list
 * is stored in the static routeData and the route menu item is made visible. The vehicle field
 * must be set, for instance by getVehicleFromDB, before a route load starts.
 */
package com.norsalin.app.lite.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.PerformanceAnalysisRouteCallback;
import com.norsalin.app.lite.db.VehicleDeltaPositionDataLoader;
import com.norsalin.app.lite.db.VehiclePositionDataLoader;
import com.norsalin.app.lite.db.VehiclePositionService;
import com.norsalin.app.lite.db.VehicleService;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysis;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisMB;
import com.norsalin.app.lite.db.model.generated.PerformanceAnalysisUni;
import com.norsalin.app.lite.db.model.generated.Vehicle;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.vehicle.VehicleRouteActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import needle.Needle;
import needle.UiRelatedProgressTask;

/**
 * The cell helpers (setTitleInCell, setValueInCell, setValueInCellWithColor) and getLogTag come
 * from the superclass chain; this class only decides what goes into each cell and when the route
 * item appears.
 */
public abstract class AbstractPositionListActionBarActivity extends AbstractActionBarActivity {

  /**
   * Route loads run on the Needle executor for this task type, capped at POOL_SIZE threads, so at
   * most four of them run at once.
   */
  private static final String TASK_TYPE_PA_ROUTE = "pa-route";
  private static final int POOL_SIZE = 4;
  /**
   * Null until onCreateOptionsMenu runs; while it is null the background task keeps polling, and
   * addRouteMenu and hideRouteItem leave the menu alone.
   */
  private Menu menu;
  /**
   * Set by addRouteMenu even before the menu exists, so a later onCreateOptionsMenu keeps the
   * route item visible instead of hiding it.
   */
  protected boolean haveRoute;
  /**
   * The background task calls getInoid() on this, so it must be non-null before loadRouteData or
   * the task throws on its worker thread.
   */
  protected Vehicle vehicle;
  protected VehicleParcelable vehicleParcelable;
  /**
   * Static, so it is shared by every instance and exposed through getRouteData; it holds the
   * task's own list, so later progress batches change the list that callers already received.
   */
  private static List<VehiclePosition> routeData;

  /**
   * Each call starts a new task with its own accumulated list; the last task to publish a
   * non-empty trimmed result decides routeData.
   */
  protected void loadRouteData(PerformanceAnalysis performanceAnalysis) {
    Needle.onBackgroundThread().withTaskType(TASK_TYPE_PA_ROUTE).withThreadPoolSize(POOL_SIZE).execute(
        new GetRouteDataBackgroundTask(performanceAnalysis));
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Same key that openVehicleRouteActivity uses for the vehicle extra.
    outState.putParcelable("extra_vehicle", vehicleParcelable);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onDestroy() {
    // Only subclasses implementing the callback interface are unregistered, from both the full and
    // the delta loader, so neither loader keeps this destroyed activity as a callback.
    if (this instanceof PerformanceAnalysisRouteCallback) {
      VehiclePositionDataLoader.removeRouteCallBack((PerformanceAnalysisRouteCallback) this);
      VehicleDeltaPositionDataLoader.removeRouteCallBack((PerformanceAnalysisRouteCallback) this);
    }
    super.onDestroy();
  }

  private void addRouteMenu() {
    Log.d(getLogTag(), "Adding route menu");
    // Set first so the item can still be shown when the menu is created later; onCreateOptionsMenu
    // reads this flag.
    haveRoute = true;
    // Both the menu and the item may be missing; invalidateOptionsMenu asks the activity to
    // rebuild the menu, and the flag keeps the item shown in the rebuilt one.
    if (menu != null && menu.findItem(R.id.action_route) != null) {
      Log.d(getLogTag(), "Setting visible");
      menu.findItem(R.id.action_route).setVisible(true);
      invalidateOptionsMenu();
    }
  }

  private void setRouteData(List<VehiclePosition> positions) {
    // Stores the reference itself, not a copy.
    routeData = positions;
  }

  public static List<VehiclePosition> getRouteData() {
    return routeData;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The inflated menu is stored so the background task and the show/hide helpers can reach it;
    // the route item is hidden unless a route has already arrived.
    getMenuInflater().inflate(R.menu.poslist_activity_route_action, menu);
    this.menu = menu;
    Log.d(getLogTag(), "Created options menu " + menu);
    if (!haveRoute) {
      hideRouteItem();
    } else {
      Log.d(getLogTag(), "Keep route menu");
    }
    // Returning true lets Android display the menu.
    return true;
  }

  protected void openVehicleRouteActivity() {
    Intent intent = new Intent(this, VehicleRouteActivity.class);
    // The CLASS extra names this base class, not the concrete subclass.
    intent.putExtra("CLASS", "AbstractPositionListActionBarActivity");
    intent.putExtra("extra_vehicle", vehicleParcelable);
    startActivity(intent);
  }

   /**
    * Nothing happens before the menu exists, since there is no item to hide yet.
    */
   protected void hideRouteItem() {
    if (menu != null) {
      menu.findItem(R.id.action_route).
          setVisible(false);
    }
  }

  /**
   * Cells passed true are section headers and get only a title; every other cell also gets "-"
   * until a real value replaces it.
   */
  public void initMbLabels() {
    initEmptyCell(R.id.ea_vehicle_cell, getString(R.string.label_vehicle));
    initEmptyCell(R.id.ea_driver_cell, getString(R.string.label_driver_name));
    initEmptyCell(R.id.ea_general_Cell, getString(R.string.label_general), true);
    initEmptyCell(R.id.ea_time_cell, getString(R.string.label_timeperiod));
    initEmptyCell(R.id.ea_drivingtime_cell, getString(R.string.performAnalys_moving_time));
    initEmptyCell(R.id.ea_speed_gt85_cell, getString(R.string.performAnalys_speed_gt_85));
    initEmptyCell(R.id.ea_eval_dist_cell, getString(R.string.performAnalys_eval_distance));
    initEmptyCell(R.id.ea_avg_total_cons_cell, getString(R.string.performAnalys_avg_total_consump));
    initEmptyCell(R.id.ea_avg_drive_cons_cell, getString(R.string.performAnalys_avg_drive_consump));
    initEmptyCell(R.id.ea_avg_weight_cell, getString(R.string.performAnalys_avg_weight));
    initEmptyCell(R.id.ea_avg_speed_cell, getString(R.string.performAnalys_avg_speed));
    initEmptyCell(R.id.ea_drive_styl_grade_cell,
        getString(R.string.performAnalys_eval_drive_style_grade), true);
    initEmptyCell(R.id.ea_drive_style_cell, getString(R.string.performAnalys_drive_style));
    initEmptyCell(R.id.ea_drive_style_cons_related_cell,
        getString(R.string.performAnalys_dstyle_consum_related));
    initEmptyCell(R.id.ea_drive_style_preventive_drive_cell,
        getString(R.string.performAnalys_dstyle_prevent_drive));
    initEmptyCell(R.id.ea_drive_style_engine_operate_cell,
        getString(R.string.performAnalys_dstyle_engine_operate));
    initEmptyCell(R.id.ea_drive_style_accel_pedal_move_cell,
        getString(R.string.performAnalys_dstyle_accel_pedal_move));
    initEmptyCell(R.id.ea_drive_style_unif_speed_cell,
        getString(R.string.performAnalys_dstyle_uniform_speed));
    initEmptyCell(R.id.ea_drive_style_stops_cell, getString(R.string.performAnalys_dstyle_stops));
    initEmptyCell(R.id.ea_drive_style_brake_related_cell,
        getString(R.string.performAnalys_dstyle_brake_related));
    initEmptyCell(R.id.ea_drive_style_delay_cell, getString(R.string.performAnalys_dstyle_delay));
    initEmptyCell(R.id.ea_eval_degree_difficulty_cell,
        getString(R.string.performAnalys_eval_degree_difficulty), true);
    initEmptyCell(R.id.ea_degree_of_difficulty_cell, getString(R.string.performAnalys_dstyle_degree_of_difficult));
    initEmptyCell(R.id.ea_degree_avg_slope_cell, getString(R.string.performAnalys_dstyle_avg_slope));
    initEmptyCell(R.id.ea_degree_avg_weight_cell, getString(R.string.performAnalys_avg_weight));
    initEmptyCell(R.id.ea_degree_avg_stops_cell, getString(R.string.performAnalys_dstyle_stops));
  }

  private void initEmptyCell(int cellId, String title) {
    initEmptyCell(cellId, title, false);
  }

  /**
   * titleOnlyCell skips the placeholder value, leaving header cells with only a title.
   */
  private void initEmptyCell(int cellId, String title, boolean titleOnlyCell) {
    setTitleInCell(cellId, title);
    if (!titleOnlyCell) {
      setValueInCell(cellId, "-");
    }
  }

  /**
   * Same placeholder scheme for the Uni layout: section heads get titles only, and data cells get
   * "-" until values are set.
   */
  public void initUniLabels() {
    initGeneralLabels();
    initAverageLabels();
    initDriveStyleLabels();
  }

  private void initGeneralLabels() {
    // Sections
    setTitleInCell(R.id.pauni_sectionhead_general, getString(R.string.label_general));
    // Section heads get a title only, unlike the data cells below.
    setTitleInCell(R.id.pauni_sectionhead_eval_drive_style,
        getString(R.string.performAnalys_eval_drive_style_points));

    // General
    setTitleInCell(R.id.pauni_primary_name, getString(R.string.label_vehicle));
    setValueInCell(R.id.pauni_primary_name, "-");

    setTitleInCell(R.id.pauni_secondary_name, getString(R.string.label_driver_name));
    setValueInCell(R.id.pauni_secondary_name, "-");

    setTitleInCell(R.id.pauni_timeperiod, getString(R.string.label_timeperiod));
    setValueInCell(R.id.pauni_timeperiod, "-");

    setTitleInCell(R.id.pauni_movetime, getString(R.string.performAnalys_moving_time));
    setValueInCell(R.id.pauni_movetime, "-");

    setTitleInCell(R.id.pauni_eval_dist, getString(R.string.performAnalys_eval_distance));
    setValueInCell(R.id.pauni_eval_dist, "-");
  }

  private void initAverageLabels() {
    // Averages
    setTitleInCell(R.id.pauni_avg_total_consumption,
        getString(R.string.performAnalys_avg_total_consump));
    setValueInCell(R.id.pauni_avg_total_consumption, "-");

    setTitleInCell(R.id.pauni_avg_drive_consumption,
        getString(R.string.performAnalys_avg_drive_consump));
    setValueInCell(R.id.pauni_avg_drive_consumption, "-");

    setTitleInCell(R.id.pauni_avg_speed, getString(R.string.performAnalys_avg_speed));
    setValueInCell(R.id.pauni_avg_speed, "-");
  }

  private void initDriveStyleLabels() {
    // Drive style
    setTitleInCell(R.id.pauni_drive_style, getString(R.string.performAnalys_drive_style));
    setValueInCell(R.id.pauni_drive_style, "-");

    setTitleInCell(R.id.pauni_number_overrevs, getString(R.string.performAnalys_number_overrevs));
    setValueInCell(R.id.pauni_number_overrevs, "-");

    setTitleInCell(R.id.pauni_overrev_time, getString(R.string.performAnalys_overrev_time));
    setValueInCell(R.id.pauni_overrev_time, "-");

    setTitleInCell(R.id.pauni_number_harsh_brakes,
        getString(R.string.performAnalys_number_harsh_brakes));
    setValueInCell(R.id.pauni_number_harsh_brakes, "-");

    setTitleInCell(R.id.pauni_speeding, getString(R.string.performAnalys_speeding));
    setValueInCell(R.id.pauni_speeding, "-");

    setTitleInCell(R.id.pauni_eco_drive_style, getString(R.string.performAnalys_eco_drive_style));
    setValueInCell(R.id.pauni_eco_drive_style, "-");

    setTitleInCell(R.id.pauni_stop_time, getString(R.string.performAnalys_stop_time));
    setValueInCell(R.id.pauni_stop_time, "-");
  }

  protected void setMain(PerformanceAnalysisMB performanceAnalysis) {
    // General
    setTitleInCell(R.id.ea_time_cell, getString(R.string.label_timeperiod));
    // Begin and end each go through the date formatter and are joined with a newline, so the time
    // cell shows two lines.
    setValueInCell(R.id.ea_time_cell, ConverterUtil
        .getLocaleDateTimeWithoutDateIfToday(performanceAnalysis.getBegin()) + "\n" + ConverterUtil
        .getLocaleDateTimeWithoutDateIfToday(performanceAnalysis.getEnd()));

    setTitleInCell(R.id.ea_drivingtime_cell, getString(R.string.performAnalys_moving_time));
    setValueInCell(R.id.ea_drivingtime_cell,
        ConverterUtil.convertSec2HHMMSS(performanceAnalysis.getMovingTime()));

    setTitleInCell(R.id.ea_speed_gt85_cell, getString(R.string.performAnalys_speed_gt_85));
    setValueInCell(R.id.ea_speed_gt85_cell,
        ConverterUtil.convertDouble2Int(performanceAnalysis.getSpeedOver85PerTotalDistance(), 1.0));

    setTitleInCell(R.id.ea_eval_dist_cell, getString(R.string.performAnalys_eval_distance));
    // Total distance uses the same converter as the speed share above, but with a factor of 0.001
    // instead of 1.0.
    setValueInCell(R.id.ea_eval_dist_cell,
        ConverterUtil.convertDouble2Int(performanceAnalysis.getTotalDistance(), 0.001));
  }

  protected void setAverage(PerformanceAnalysisMB performanceAnalysis) {
    // Averages
    setTitleInCell(R.id.ea_avg_total_cons_cell, getString(R.string.performAnalys_avg_total_consump));
    // Both consumption averages use a factor of 100.0, while weight and speed go through their own
    // converters without a factor.
    setValueInCell(R.id.ea_avg_total_cons_cell,
        ConverterUtil.convertDoubleWithFactor(performanceAnalysis.getAvgOverallConsumption(), 100.0, 1));
    setTitleInCell(R.id.ea_avg_drive_cons_cell, getString(R.string.performAnalys_avg_drive_consump));
    setValueInCell(R.id.ea_avg_drive_cons_cell,
        ConverterUtil.convertDoubleWithFactor(performanceAnalysis.getAvgDriveConsumption(), 100.0, 1));
    setTitleInCell(R.id.ea_avg_weight_cell, getString(R.string.performAnalys_avg_weight));
    setValueInCell(R.id.ea_avg_weight_cell,
        ConverterUtil.convertDouble(performanceAnalysis.getAvgWeight(), 1));
    setTitleInCell(R.id.ea_avg_speed_cell, getString(R.string.performAnalys_avg_speed));
    setValueInCell(R.id.ea_avg_speed_cell,
        ConverterUtil.convertAverageSpeed(performanceAnalysis.getAvgSpeed(), 1));
  }

  protected void setDriveStyle(PerformanceAnalysisMB performanceAnalysis) {
    // Drive style
    String title = getString(R.string.performAnalys_drive_style);
    // Every value here goes through setTitleAndValue, so a null or non-numeric value throws and
    // leaves the later cells unfilled.
    setTitleAndValue(R.id.ea_drive_style_cell, performanceAnalysis.getDrivingStyle(), title);

    title = getString(R.string.performAnalys_dstyle_consum_related);
    setTitleAndValue(R.id.ea_drive_style_cons_related_cell,
        performanceAnalysis.getDrivStyleCons(), title);

    title = getString(R.string.performAnalys_dstyle_prevent_drive);
    setTitleAndValue(R.id.ea_drive_style_preventive_drive_cell,
        performanceAnalysis.getDrivStyleConsPreventive(), title);

    title = getString(R.string.performAnalys_dstyle_engine_operate);
    setTitleAndValue(R.id.ea_drive_style_engine_operate_cell,
        performanceAnalysis.getDrivStyleConsEngineOperationMN(), title);

    title = getString(R.string.performAnalys_dstyle_accel_pedal_move);
    setTitleAndValue(R.id.ea_drive_style_accel_pedal_move_cell,
        performanceAnalysis.getDrivStyleConsPedalMovements(), title);

    title = getString(R.string.performAnalys_dstyle_uniform_speed);
    setTitleAndValue(R.id.ea_drive_style_unif_speed_cell,
        performanceAnalysis.getDrivStyleConsUniformSpeed(), title);

    title = getString(R.string.performAnalys_dstyle_stops);
    setTitleAndValue(R.id.ea_drive_style_stops_cell,
        performanceAnalysis.getDrivStyleConsStops(), title);

    title = getString(R.string.performAnalys_dstyle_brake_related);
    setTitleAndValue(R.id.ea_drive_style_brake_related_cell,
        performanceAnalysis.getDrivStyleBrake(), title);

    title = getString(R.string.performAnalys_dstyle_delay);
    setTitleAndValue(R.id.ea_drive_style_delay_cell,
        performanceAnalysis.getDrivingStyleBrakeDeceleration(), title);
  }

  /**
   * The string is formatted for display and also parsed to a double to choose the colour through
   * getColorForPA; Double.parseDouble throws NullPointerException for null and
   * NumberFormatException for text such as "-", so callers must pass numeric strings.
   */
  private void setTitleAndValue(int id, String value, String title) {
    String formattedValue = ConverterUtil.convertDouble(value, 1);
    setTitleInCell(id, title);
    setValueInCellWithColor(id, formattedValue,
        getColorForPA(Double.parseDouble(value)));
  }

  protected void setDegree(PerformanceAnalysisMB performanceAnalysis) {
    // Degree of difficulty
    setTitleInCell(R.id.ea_degree_of_difficulty_cell,
        getString(R.string.performAnalys_dstyle_degree_of_difficult));
    // Degree-of-difficulty values are shown without a colour, unlike the drive-style cells.
    setValueInCell(R.id.ea_degree_of_difficulty_cell,
        ConverterUtil.convertDouble(performanceAnalysis.getDegreeOfDifficulty(), 1));

    setTitleInCell(R.id.ea_degree_avg_slope_cell, getString(R.string.performAnalys_dstyle_avg_slope));
    setValueInCell(R.id.ea_degree_avg_slope_cell,
        ConverterUtil.convertDouble(performanceAnalysis.getDegreeOfDifficultyAvgSlope(), 1));

    setTitleInCell(R.id.ea_degree_avg_weight_cell, getString(R.string.performAnalys_avg_weight));
    setValueInCell(R.id.ea_degree_avg_weight_cell,
        ConverterUtil.convertDouble(performanceAnalysis.getDegreeOfDifficultyWeight(), 1));

    setTitleInCell(R.id.ea_degree_avg_stops_cell, getString(R.string.performAnalys_dstyle_stops));
    setValueInCell(R.id.ea_degree_avg_stops_cell,
        ConverterUtil.convertDouble(performanceAnalysis.getDegreeOfDifficultyStops(), 1));
  }

  /**
   * Must run before loadRouteData because the route task reads vehicle.getInoid(); a lookup that
   * yields null makes the task throw as soon as it queries.
   */
  protected void getVehicleFromDB(String vehicleInoid) {
    vehicle = VehicleService.getByInoid(vehicleInoid);
  }

  protected void setRestPaUni(PerformanceAnalysisUni performanceAnalysis) {
    // Drive style
    setTitleInCell(R.id.pauni_drive_style, getString(R.string.performAnalys_drive_style));
    // Each value is shown as an int via convertDouble2Int with factor 1.0 and coloured with
    // getColorForPAUni; the same parseDouble rule applies, so a non-numeric value stops the method
    // at that cell.
    String value = performanceAnalysis.getDrivingStyle();
    setValueInCellWithColor(R.id.pauni_drive_style,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_number_overrevs, getString(R.string.performAnalys_number_overrevs));
    value = performanceAnalysis.getOverrevNumber();
    setValueInCellWithColor(R.id.pauni_number_overrevs,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_overrev_time, getString(R.string.performAnalys_overrev_time));
    value = performanceAnalysis.getOverrevTime();
    setValueInCellWithColor(R.id.pauni_overrev_time,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_number_harsh_brakes,
        getString(R.string.performAnalys_number_harsh_brakes));
    value = performanceAnalysis.getHarshBrake();
    setValueInCellWithColor(R.id.pauni_number_harsh_brakes,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_speeding, getString(R.string.performAnalys_speeding));
    value = performanceAnalysis.getOverspeedTime();
    setValueInCellWithColor(R.id.pauni_speeding,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_eco_drive_style, getString(R.string.performAnalys_eco_drive_style));
    value = performanceAnalysis.getEconomicDriving();
    setValueInCellWithColor(R.id.pauni_eco_drive_style,
        ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));

    setTitleInCell(R.id.pauni_stop_time, getString(R.string.performAnalys_stop_time));
    value = performanceAnalysis.getStoptime();
    setValueInCellWithColor(R.id.pauni_stop_time, ConverterUtil.convertDouble2Int(value, 1.0),
        getColorForPAUni(Double.parseDouble(value)));
  }

  /**
   * A non-static inner task, so it reads the outer vehicle and menu fields and calls the outer
   * menu helpers.
   */
  class GetRouteDataBackgroundTask extends UiRelatedProgressTask<Void, List<VehiclePosition>> {

    /**
     * Pause between polling rounds, in milliseconds.
     */
    private static final long WAIT = 500;
    /**
     * doWork returns when its counter reaches this value, so it runs at most six rounds with five
     * waits, about 2.5 seconds of sleep in total.
     */
    private static final int LOOP_COUNT = 5;
    /**
     * Seconds added on each side of the analysis window; a 60-second analysis is queried as an
     * 80-second range.
     */
    private static final int DATE_OFFSET = 10;
    private final PerformanceAnalysis performanceAnalysis;
    /**
     * Collects full and delta batches across progress calls, and becomes routeData once it is
     * non-empty after trimming.
     */
    private List<VehiclePosition> allPositions = new ArrayList<>();

    public GetRouteDataBackgroundTask(PerformanceAnalysis performanceAnalysis) {
      this.performanceAnalysis = performanceAnalysis;
    }

    @Override protected Void doWork() {
      try {
        Log.d(getLogTag(), "Loading position data between " + performanceAnalysis.getBegin()
            + " and " + performanceAnalysis.getEnd());
        Date fromDate = getBeginDate();
        Date toDate = getEndDate();
        boolean fullLoaded = false;
        boolean deltaLoaded = false;
        int loopCount = 0;
        // Keeps polling until both full and delta positions are found and the menu exists; once
        // both are loaded, rounds only wait for the menu, and the counter check below ends the
        // loop either way.
        while ((!fullLoaded || !deltaLoaded) || menu == null) {
          List<VehiclePosition> positions;
          // An empty result leaves fullLoaded false, so the same query is retried in the next
          // round.
          if (!fullLoaded) {
            Log.d(getLogTag(), "Loading full positions from DB");
            positions =
                VehiclePositionService.getByVehicleIdBetweenDate(vehicle.getInoid(), fromDate,
                    toDate);
            Log.d(getLogTag(), "Got " + positions.size() + " full positions");
            if (!positions.isEmpty()) {
              publishProgress(positions);
              fullLoaded = true;
            }
          }
          // Delta positions are only queried once full positions have been found, which can happen
          // in the same round.
          if (!deltaLoaded && fullLoaded) {
            Log.d(getLogTag(),
                "Loading delta positions from DB");
            positions =
                VehiclePositionService.getDeltaByVehicleIdBetweenDate(vehicle.getInoid(), fromDate,
                    toDate);
            Log.d(getLogTag(), "Got " + positions.size() + " delta positions");
            if (!positions.isEmpty()) {
              publishProgress(positions);
              deltaLoaded = true;
            }
          }
          // Checked before the increment and the sleep: with LOOP_COUNT 5, the sixth round returns
          // without sleeping.
          if (loopCount == LOOP_COUNT) {
            return null;
          }
          loopCount++;
          sleep();
        }
        return null;
      } catch (ParseException e) {
        Log.e(getLogTag(), "Parsing date failed", e);
        return null;
      }
    }

    /**
     * Parses the end as UTC and moves it 10 seconds later, so positions stamped just after the end
     * fall inside the query range.
     */
    private Date getEndDate() throws ParseException {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(ConverterUtil.parseUtcDate(performanceAnalysis.getEnd()));
      calendar.add(Calendar.SECOND, DATE_OFFSET);
      return calendar.getTime();
    }

    /**
     * Mirror of getEndDate, moving the begin 10 seconds earlier.
     */
    private Date getBeginDate() throws ParseException {
      Calendar calendar = new GregorianCalendar();
      calendar.setTime(ConverterUtil.parseUtcDate(performanceAnalysis.getBegin()));
      calendar.add(Calendar.SECOND, -DATE_OFFSET);
      return calendar.getTime();
    }

    /**
     * Each call merges the new batch into the running list, re-sorts the whole list by vehicle
     * timestamp and then trims it, so a delta batch arriving after the full batch is interleaved
     * by time.
     */
    @Override protected void onProgressUpdate(List<VehiclePosition> positions) {
      if (allPositions == null) {
        allPositions = new ArrayList<>();
      }
      if (positions != null && !positions.isEmpty()) {
        allPositions.addAll(positions);
      }
      sortPositions(allPositions);
      // drop delta positions at both ends of the sorted list
      if (!allPositions.isEmpty()) {
        // Trimming repeats at the end and then at the start until a non-delta position sits there;
        // for sorted flags delta, full, delta, delta only the full position is left, and a list of
        // only deltas becomes empty.
        while (!allPositions.isEmpty() && allPositions.get(allPositions.size() - 1).getDeltaPos()) {
          allPositions.remove(allPositions.size() - 1);
          Log.d(getLogTag(), "Removed last position as it was a delta without postext");
          if (allPositions.isEmpty()) {
            Log.d(getLogTag(), "Now all positions are gone");
          }
        }
        while (!allPositions.isEmpty() && allPositions.get(0).getDeltaPos()) {
          allPositions.remove(0);
          Log.d(getLogTag(), "Removed first position as it was a delta without postext");
        }
      }
      // An empty result leaves routeData and the menu as they were, so an earlier non-empty list
      // stays in place.
      if (!allPositions.isEmpty()) {
        setRouteData(allPositions);
        if (allPositions != null && !allPositions.isEmpty()) {
          addRouteMenu();
        } else {
          hideRouteItem();
        }
      }
      Log.d(getLogTag(), "Found " + allPositions.size() + " positions for paMB");
    }

    void sortPositions(List<VehiclePosition> allPositions) {
      // Collections.sort is stable, so positions with equal timestamps keep their merge order; a
      // null timestamp on the left side throws.
      Collections.sort(allPositions, new Comparator<VehiclePosition>() {
        @Override public int compare(VehiclePosition lhs, VehiclePosition rhs) {
          return lhs.getVehTimestamp().compareTo(rhs.getVehTimestamp());
        }
      });
    }

    private void sleep() {
      try {
        // An interrupt is logged and swallowed, which clears the thread's interrupted flag; the
        // loop then carries on with its next round.
        Thread.sleep(WAIT);
      } catch (InterruptedException e) {
        Log.d(getLogTag(), "Interrupted");
      }
    }

    /**
     * Only logs; results reach the activity through progress updates, not through this return
     * value.
     */
    @Override protected void thenDoUiRelatedWork(Void aVoid) {
      Log.d(getLogTag(), "We're done");
    }
  }
}
