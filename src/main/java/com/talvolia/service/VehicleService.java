/*
 * Wraps fleet-manager calls for vehicle data. It downloads makes into preferences and vehicle
 * classes and vehicles into the database store, and sets the current vehicle's class or type
 * remotely. When the vehicle list holds no on-duty vehicle, a new one is registered remotely and
 * then stored. It also keeps a preference-backed list of registered vehicle identities, with new
 * ones appended at the end, which callers read back per organization. initialize must run first,
 * because it sets the context, preferences, database and identity list.
 */
package com.talvolia.service;

import android.content.Context;
import android.util.Log;

import com.talvolia.common2.AppConfig;
import com.talvolia.common2.BackgroundExecutor;
import com.talvolia.datamodel.BWVehicle;
import com.talvolia.datamodel.BWVehicleClass;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.datamodel.BWVehicleType;
import com.talvolia.storage.PreferenceStore;
import com.talvolia.storage.SharedPreferenceStore;
import com.mivaren.context.CompletionListener;
import com.mivaren.context.Diag;
import com.mivaren.context.FleetManager;
import com.mivaren.context.Identity;
import com.mivaren.context.IdentityVehicle;
import com.mivaren.context.QueryHandler;
import com.mivaren.context.Vehicle;
import com.mivaren.context.VehicleClass;
import com.mivaren.context.VehicleMake;
import com.mivaren.context.VehicleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class VehicleService implements AppService {

  private static final String TAG = "VehicleService";

  private Context context;
  private PreferenceStore preferences;
  private DatabaseService vehicleStore;

  /**
   * Loaded in initialize and sorted by BWVehicleIdentity.COMPARATOR; saveVehicleIdentity appends
   * to it and writes the whole list back under the v2 key.
   */
  BWVehicleIdentity.List identities;

  public void initialize(Context context, DatabaseService store) {
    this.context = context;
    this.preferences = SharedPreferenceStore.getInstance(context);
    this.vehicleStore = store;

    // The v1 entry is removed on every initialize, so only the v2 list is ever read.
    preferences.remove("keyVehicleIdentities_v1");
    identities = preferences.getObject("keyVehicleIdentities_v2",
        BWVehicleIdentity.List.class);
    if (identities == null) {
      identities = new BWVehicleIdentity.List();
    } else {
      Collections.sort(identities, BWVehicleIdentity.COMPARATOR);
    }
  }

  /**
   * Requests makes in the device's language. On success the make names are stored under
   * keyVehicleMakes on the background executor before success is reported; a failure gives "18-"
   * plus the code, for example "18-401".
   */
  public void fetchVehicleMakes(final VehicleCallback callback) {
    FleetManager.GetVehicleMakes(Locale.getDefault().getLanguage(), new QueryHandler() {
      @Override
      public void Result(Object o) {
        handleMakes((ArrayList<VehicleMake>)o);
      }

      public void handleMakes(final ArrayList<VehicleMake> makes) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
          @Override
          public void run() {
            ArrayList<String> mk = new ArrayList<>();
            for (VehicleMake m: makes) { mk.add(m.Make()); }
            SharedPreferenceStore.getInstance(context).putObject("keyVehicleMakes", mk);
            if (callback != null) { callback.onSuccess(); }
          }
        });
      }

      @Override
      public void OnFail(int code, String err) {
        Diag.d(TAG, "GetVehicleMakes KO:"+err);
        if (callback != null) {
          callback.onFailure(String.valueOf(18) + "-" + String.valueOf(code));
        }
      }
    });
  }

  public void refreshVehicleClasses() {
    loadVehicleClasses(null);
  }

  /**
   * Each returned class is saved in turn on the background executor, and an empty list still
   * reports success. A failure gives "5-" plus the code.
   */
  public void loadVehicleClasses(final VehicleCallback callback) {
    FleetManager.QueryVehicleClasses(new QueryHandler() {
      @Override public void Result(Object obj) {
        handleVehicleClasses((ArrayList<VehicleClass>)obj);
      }

      public void handleVehicleClasses(final ArrayList<VehicleClass> classes) {
          BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
            @Override
            public void run() {
                for (VehicleClass vc : classes) {
                  vehicleStore.saveVehicleClass(new BWVehicleClass(vc));
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
          });
      }

      @Override public void OnFail(int code, String err) {
        Diag.d(TAG, "QueryVehicleClasses KO:" + err);
        if (callback != null) {
          callback.onFailure(String.valueOf(5) + "-" + String.valueOf(code));
        }
      }
    });
  }

  /**
   * Stores every returned vehicle and notes whether any is on duty. If none is, including when the
   * list is empty, addOnDutyVehicle creates one and its outcome becomes this call's outcome;
   * otherwise success is reported straight away. A query failure gives "6-" plus the code.
   */
  public void loadVehicles(final VehicleCallback callback) {
    FleetManager.QueryVehicles(new QueryHandler() {
      @Override public void Result(Object obj) {
        handleVehicles((ArrayList<Vehicle>)obj);
      }

      public void handleVehicles(final ArrayList<Vehicle> vehicles) {
        BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
          public void run() {
            boolean didAdd = false;
            for(Vehicle tmVehicle : vehicles) {
              BWVehicle vehicle = new BWVehicle(tmVehicle);
              // The |= keeps didAdd true once any vehicle is on duty, while the loop still updates
              // every vehicle.
              didAdd |= vehicle.isOnDuty();
              vehicleStore.updateVehicle(vehicle);
            }
            if (!didAdd) {
              VehicleService.this.addOnDutyVehicle(new VehicleCallback() {
                @Override
                public void onSuccess() {
                  if(callback != null) {
                    callback.onSuccess();
                  }
                }

                @Override
                public void onFailure(String err) {
                  if(callback != null) {
                    callback.onFailure(err);
                  }
                }
              });
            } else {
              if(callback != null) {
                callback.onSuccess();
              }
            }
          }
        });
      }

      @Override public void OnFail(int code, String err) {
        Diag.d(TAG, "QueryVehicles KO:" + err);
        if (callback != null) {
          callback.onFailure(String.valueOf(6) + "-" + String.valueOf(code));
        }
      }
    });
  }

  /**
   * Builds a vehicle with a random UUID, the app's default class and the name "onDutyVehicle", the
   * same string setVehicleClass passes to getVehicle. It is stored locally only after the remote
   * SetCurrVehicle succeeds; a failure gives "7-" plus the code.
   */
  private void addOnDutyVehicle(final VehicleCallback callback) {
    String defaultVehicleClass = AppConfig.getDefaultVehicleClass(context);
    final BWVehicle vehicle = new BWVehicle(UUID.randomUUID(), "onDutyVehicle", defaultVehicleClass, true, true, 0);

    Diag.d(TAG, "addOnDutyVehicle...");
    FleetManager.SetCurrVehicle(vehicle.vehicle(), new CompletionListener() {
      @Override
      public void OnSuccess() {
        Diag.d(TAG, "addOnDutyVehicle OK");
        vehicleStore.updateVehicle(vehicle);
        if(callback != null) {
          callback.onSuccess();
        }
      }

      @Override
      public void OnFail(int code, String err) {
        Diag.e(TAG, "addOnDutyVehicle KO");
        if(callback != null) {
          callback.onFailure(String.valueOf(7) + "-" + String.valueOf(code));
        }
      }
    });
  }

  public void setVehicleClass(final String vehicleClassId, final VehicleCallback callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Callback() {
      @Override public void run() {
        // Without this vehicle the task reports a failure to the callback.
        final BWVehicle vehicle = vehicleStore.getVehicle("onDutyVehicle");
        if (vehicle != null) {
          // The old class is kept so that a remote failure can roll the stored vehicle back to it.
          final String existingVehicleClass = vehicle.getVehicleClassId();
          vehicle.setVehicleClassId(vehicleClassId);
          // The new class is saved before the remote call, so the store already shows it while the
          // call is pending.
          vehicleStore.saveVehicle(vehicle);
          Diag.d(TAG, "SetCurrVehicle... " + vehicleClassId);
          FleetManager.SetCurrVehicle(vehicle.vehicle(), new CompletionListener() {
            @Override public void OnSuccess() {
              Diag.d(TAG, "SetCurrVehicle OK " + vehicleClassId);
              // On success the vehicle is written again through updateVehicle, the call also used
              // for vehicles from the fleet query.
              vehicleStore.updateVehicle(vehicle);
              if(callback != null) {
                callback.onSuccess();
              }
            }
            @Override public void OnFail(int code, String err) {
              Diag.e(TAG, "SetCurrVehicle KO -"+String.valueOf(code));
              // For example, a change from class A to B that the server rejects returns the store
              // to A, and the callback gets the raw error text rather than a prefixed code.
              vehicle.setVehicleClassId(existingVehicleClass);
              vehicleStore.saveVehicle(vehicle);
              if(callback != null) {
                callback.onFailure(err);
              }
            }
          });
        } else if (callback != null) {
          callback.onFailure("No on-duty vehicle");
        }
      }

    });
  }

  /**
   * Posts the type with the device language. Only after the server accepts it is a BWVehicleType
   * stored under keyVehicleType; a failure gives "19-" plus the code.
   */
  public void setVehicleType(final String vehicleTypeId, final String vehicleTypeName, final int vehicleTypeFuelType, final VehicleCallback callback) {
    Diag.d(TAG, "setVehicleType...");
    FleetManager.PostVehicleType(new VehicleType(vehicleTypeId, vehicleTypeName, vehicleTypeFuelType, Locale.getDefault().getLanguage()), new CompletionListener() {
      @Override
      public void OnSuccess() {
        Diag.d(TAG, "setVehicleType OK");
        SharedPreferenceStore.getInstance(context).putObject("keyVehicleType",
            new BWVehicleType(vehicleTypeId, vehicleTypeName, vehicleTypeFuelType));
        if (callback != null) { callback.onSuccess(); }
      }

      @Override
      public void OnFail(int code, String err) {
        Diag.e(TAG, "setVehicleType KO");
        if (callback != null) {
          callback.onFailure(String.valueOf(19) + "-" + String.valueOf(code));
        }
      }
    });
  }

  /**
   * Passes the vehicle number as both the first and the third argument, with an empty fourth. Only
   * the first returned vehicle is used, and it is saved as an identity for orgId. A null or empty
   * result reports "No vehicle information" without saving anything.
   */
  public void registerVehicleIdentity(final int orgId, final String vehicleNumber, final IdentityCallback callback) {
    FleetManager.RegisterVehicleIdentity(vehicleNumber, orgId, vehicleNumber, "", new QueryHandler() {
      @Override public void Result(Object obj) {
        handleRegistration((ArrayList<IdentityVehicle>) obj);
      }

      public void handleRegistration(ArrayList<IdentityVehicle> vehicles) {
        Log.d(TAG, "registerVehicleIdentity OK: " + vehicleNumber);
        IdentityVehicle vehicle = null;
        if (vehicles != null && vehicles.size() > 0) {
          vehicle = vehicles.get(0);
          saveVehicleIdentity(new BWVehicleIdentity(vehicle, orgId));
        }
        if (callback != null) {
          if (vehicle != null) {
            callback.onIdentityRegistered(vehicle);
          } else {
            callback.onFailure("No vehicle information");
          }
        }
      }

      @Override public void OnFail(int code, String err) {
        String error = "registerVehicleIdentity KO: " + vehicleNumber;
        Log.d(TAG, error);
        if (callback != null) {
          callback.onFailure(error);
        }
      }
    });
  }

  /**
   * Walks the list from the end, so the identities of orgId added most recently come first, and
   * stops once maxListSize are collected. A maxListSize of 0 or less never equals the size after
   * an add, so every match is returned. For example, [a1, b1, c1] for org 1 with a maximum of 2
   * gives [c1, b1].
   */
  public List<BWVehicleIdentity> getVehicleIdentities(int orgId, int maxListSize) {
    List<BWVehicleIdentity> filtered = new ArrayList<>();
    for (int i = identities.size(); --i >= 0;) {
      BWVehicleIdentity id = identities.get(i);
      if (id.getOrgId() != orgId) { continue; }
      filtered.add(id);
      if (filtered.size() == maxListSize) { break; }
    }
    return filtered;
  }

  /**
   * An identity with the same external id and org id replaces the earlier entry, which moves it to
   * the end so that it reads as newest; the full list is then written to preferences.
   */
  private void saveVehicleIdentity(BWVehicleIdentity id) {
    BWVehicleIdentity duplicate = null;
    for (BWVehicleIdentity i : identities) {
      if (i.getExternalId().equals(id.getExternalId()) && i.getOrgId() == id.getOrgId()) {
        duplicate = i;
        break;
      }
    }
    if (duplicate != null) {
      identities.remove(duplicate);
    }
    identities.add(id);
    preferences.putObject("keyVehicleIdentities_v2", identities);
  }

  public interface IdentityCallback {
    void onIdentityRegistered(Identity identity);
    void onFailure(String err);
  }

  public interface VehicleCallback {
    void onSuccess();
    void onFailure(String err);
  }
}
