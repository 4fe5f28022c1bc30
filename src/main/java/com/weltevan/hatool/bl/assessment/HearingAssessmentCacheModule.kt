/*
 * Declares a Realm library module that lists all eight cached assessment classes, so a Realm
 * configuration can include this schema by naming the module.
 */
package com.weltevan.hatool.bl.assessment

import io.realm.annotations.RealmModule

@RealmModule(
    classes = [
        CachedResultsBundle::class,
        CachedTestResult::class,
        CachedAudiogram::class,
        CachedHearingScore::class,
        CachedTuningState::class,
        CachedFrequencyVolume::class,
        CachedTuningParameter::class,
        CachedAssessmentFlag::class
    ],
    library = true
)
class HearingAssessmentCacheModule
