// Stand-in for com.google.android.gms.fitness.Fitness (Google Fit, play-services-fitness, not on
// Maven Central): only the history API the app writes steps through.
package com.google.android.gms.fitness;

public class Fitness {
    public static final HistoryApi HistoryApi = new HistoryApi();
}
