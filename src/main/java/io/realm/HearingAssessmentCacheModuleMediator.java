/*
 * Routes persistence work for eight model classes of com.weltevan.hatool.bl.assessment to each
 * class's matching RealmProxy type. A request arrives as a model class, a class name or an object.
 * Object requests first resolve the model class, taking the superclass when the object is a
 * RealmObjectProxy. A chain of exact equals tests then picks the proxy's static method and passes
 * the arguments through unchanged. In most methods a class or name outside the eight ends in
 * getMissingProxyClassException. The only state is the immutable MODEL_CLASSES set, so a new model
 * needs a branch in every chain plus entries in the set and the schema map.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declared as a RealmModule with no arguments and built on RealmProxyMediator. Each override below
 * covers the same eight classes in the same order, which keeps the chains easy to compare when one
 * is changed.
 */
@io.realm.annotations.RealmModule
class HearingAssessmentCacheModuleMediator extends RealmProxyMediator {

    /**
     * Fixed roster of the eight supported model classes, returned as is by getModelClasses. It is
     * read-only once the static block finishes, so no caller can add or remove classes through it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 8 is only a sizing hint for the eight adds below, not a limit,
        // since HashSet grows as needed.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(8);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedTuningState.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedTestResult.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedHearingScore.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedAudiogram.class);
        modelClasses.add(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class);
        // The unmodifiable wrapper is applied once, after all eight adds. Any further add must
        // come before this line, because mutation through the wrapper is rejected.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, pairing each model class with the schema its proxy declares
     * as expected. The keys must stay the same eight classes as MODEL_CLASSES, or the two views of
     * the schema no longer describe the same set of classes.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // Sized for the eight put calls that follow.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(8);
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedTuningState.class, io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class, io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedTestResult.class, io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class, io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedHearingScore.class, io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class, io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedAudiogram.class, io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class, io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column descriptor for one model class, built by that class's proxy from the
     * given OsSchemaInfo. Matching uses equals on the Class object, not isAssignableFrom. A proxy
     * subclass passed here therefore fails every test and reaches getMissingProxyClassException,
     * so callers must pass the model class itself.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The inherited check runs first; only a class that passes it reaches the equals chain
        // below.
        checkClass(clazz);

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached when clazz passed the inherited check but equals none of the eight classes.
            // Every path either returns a descriptor or throws, so the method never returns null.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps a model class to a fixed name equal to its simple class name, and getClazzImpl performs
     * the reverse lookup. For example, CachedAudiogram.class yields "CachedAudiogram" here, and
     * that string yields CachedAudiogram.class there. Changing a literal on one side without the
     * other breaks the round trip.
     */
    @Override
    @SuppressWarnings("cast")
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // This literal must stay equal to the string compared in the matching branch of
            // getClazzImpl.
            return "CachedTuningState";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return "CachedTuningParameter";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return "CachedTestResult";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return "CachedResultsBundle";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return "CachedHearingScore";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return "CachedFrequencyVolume";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return "CachedAudiogram";
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return "CachedAssessmentFlag";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Compares className with String.equals against each of the eight names, which is
     * case-sensitive, and returns the first match. A name such as "cachedaudiogram", or the fully
     * qualified class name, matches nothing and reaches getMissingProxyClassException(String).
     */
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        // The name goes through the inherited checkClassName before any comparison, so the equals
        // calls below only see input that passed it.
        checkClassName(className);

        if (className.equals("CachedTuningState")) {
            return com.weltevan.hatool.bl.assessment.CachedTuningState.class;
        } else if (className.equals("CachedTuningParameter")) {
            return com.weltevan.hatool.bl.assessment.CachedTuningParameter.class;
        } else if (className.equals("CachedTestResult")) {
            return com.weltevan.hatool.bl.assessment.CachedTestResult.class;
        } else if (className.equals("CachedResultsBundle")) {
            return com.weltevan.hatool.bl.assessment.CachedResultsBundle.class;
        } else if (className.equals("CachedHearingScore")) {
            return com.weltevan.hatool.bl.assessment.CachedHearingScore.class;
        } else if (className.equals("CachedFrequencyVolume")) {
            return com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class;
        } else if (className.equals("CachedAudiogram")) {
            return com.weltevan.hatool.bl.assessment.CachedAudiogram.class;
        } else if (className.equals("CachedAssessmentFlag")) {
            return com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class;
        } else {
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Reports true only for CachedResultsBundle and CachedAssessmentFlag. Unlike the other
     * lookups, it uses isAssignableFrom and skips both checkClass and the missing-proxy exception.
     * Any other class, known or not, simply gets false.
     */
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // Because a proxy extends its model class, passing the proxy class of a
        // CachedResultsBundle still satisfies isAssignableFrom. For CachedAudiogram both tests
        // fail and the result is false.
        return com.weltevan.hatool.bl.assessment.CachedResultsBundle.class.isAssignableFrom(clazz)
                || com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class.isAssignableFrom(clazz);
    }

    /**
     * Creates the proxy instance for clazz tied to the given row. The realm, row, column info,
     * default-value flag and excluded fields are placed in the shared object context before the
     * constructor runs. They are removed afterwards, so they are available only for the span of
     * this one construction.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // Fetched before the try, so the finally block always has a context object to clear.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is filled inside the try and before checkClass. If checkClass or a
            // constructor throws, the finally block still empties it, so a failed call leaves no
            // realm or row behind for a later call to read.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
                // clazz.cast checks the new proxy against the requested model class at run time.
                // The proxy is a subclass of CachedTuningState, so the check passes; the (E) cast
                // only satisfies the generic return type.
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy());
            } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
                return (E) clazz.cast(new io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy());
            } else {
                // Thrown inside the try, so the context is cleared before the exception leaves the
                // method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on success and on every exception path, so the context never outlives this
            // call.
            objectContext.clear();
        }
    }

    /**
     * Hands out the shared unmodifiable set itself, so every caller sees the same eight classes
     * and none can change them.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Picks the proxy for obj and fetches that class's column info from realm's schema. The update
     * flag, the cache and the import flags reach the proxy's copyOrUpdate unchanged, and its
     * result is returned after a runtime class check.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Resolves the model class. A RealmObjectProxy instance belongs to a proxy subclass, so
        // getSuperclass gives the model class; a plain model object already is one. For example, a
        // managed CachedAudiogram arrives as CachedAudiogramRealmProxy and resolves to
        // CachedAudiogram, while an unmanaged one resolves to itself. Without this step no managed
        // object would match a branch. obj must not be null: a null fails the instanceof test and
        // then throws on getClass().
        final Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // The column info comes from realm's schema for this class and is cast to the proxy's
            // own ColumnInfo subtype, which the proxy's copyOrUpdate takes. The cast relies on the
            // schema holding that descriptor type for this class.
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.CachedTuningStateColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedTuningState.class), (com.weltevan.hatool.bl.assessment.CachedTuningState) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.CachedTuningParameterColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class), (com.weltevan.hatool.bl.assessment.CachedTuningParameter) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.CachedTestResultColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedTestResult.class), (com.weltevan.hatool.bl.assessment.CachedTestResult) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.CachedResultsBundleColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class), (com.weltevan.hatool.bl.assessment.CachedResultsBundle) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.CachedHearingScoreColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedHearingScore.class), (com.weltevan.hatool.bl.assessment.CachedHearingScore) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.CachedFrequencyVolumeColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class), (com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.CachedAudiogramColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedAudiogram.class), (com.weltevan.hatool.bl.assessment.CachedAudiogram) obj, update, cache, flags));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.copyOrUpdate(realm, (io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.CachedAssessmentFlagColumnInfo) realm.getSchema().getColumnInfo(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class), (com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) obj, update, cache, flags));
        } else {
            // Only an object whose resolved class is outside the eight arrives here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object, resolving its model class the same way as copyOrUpdate, and returns the
     * long produced by the proxy's insert. The cache belongs to the caller and is handed on as is,
     * so one map can span several calls.
     */
    @Override
    public long insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        final Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTuningState) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTuningParameter) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTestResult) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedResultsBundle) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedHearingScore) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedAudiogram) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection but chooses the proxy from the first element's class only. The
     * first element goes through the single-object insert; the rest are handed over through the
     * same, already advanced iterator. Every element is therefore taken to be of the first
     * element's model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        if (iterator.hasNext()) {
            //  (re)use the first element to determine the `Class` of the rest of the elements.
            object = iterator.next();
        } else {
            // An empty collection returns here, before the cache map is built and before any proxy
            // is called.
            return;
        }
        // One cache, sized to the collection, is shared by the first insert and by the iterator
        // insert that follows. For a list of 3 objects the map starts with room for 3.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // Same proxy unwrapping as in copyOrUpdate, done once, for the first element only.
        final Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTuningState) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTuningParameter) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedTestResult) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedResultsBundle) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedHearingScore) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedAudiogram) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insert(realm, (com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
        // A one-element collection stops here. Otherwise the iterator already points past the
        // first element, so the call below starts at the second element and nothing is inserted
        // twice. For [a, b, c] the calls are insert(a), then the iterator form over b and c.
        if (!iterator.hasNext()) {
            return;
        }

        // Only classes that matched the first chain arrive here, because the first chain throws
        // for any class outside the eight.
        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // Receives the iterator positioned after the first element, together with the cache
            // holding whatever the first insert recorded in it.
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insert(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insert(realm, iterator, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Same resolution and dispatch as the single insert, but forwards to each proxy's
     * insertOrUpdate; the returned long is whatever that proxy call returns.
     */
    @Override
    public long insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        final Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTuningState) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTuningParameter) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTestResult) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedResultsBundle) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedHearingScore) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedAudiogram) obj, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, laid out like the collection insert. It returns early on
     * empty input and builds one shared cache sized to the collection. It handles the first
     * element alone, then passes the same iterator on for the rest.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object;
        if (iterator.hasNext()) {
            //  (re)use the first element to determine the `Class` of the rest of the elements.
            object = iterator.next();
        } else {
            // No cache is allocated and no proxy is touched for an empty collection.
            return;
        }
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // The first element alone fixes the model class, and so the proxy, for the whole
        // collection.
        final Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTuningState) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTuningParameter) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedTestResult) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedResultsBundle) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedHearingScore) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedAudiogram) object, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insertOrUpdate(realm, (com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
        // For [a, b] the calls are insertOrUpdate(a), then the iterator form starting at b.
        // Stopping here for a single element avoids handing the proxy an exhausted iterator.
        if (!iterator.hasNext()) {
            return;
        }

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // Shares the cache filled by the first element's insertOrUpdate.
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.insertOrUpdate(realm, iterator, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds or updates an object from a JSONObject through the proxy for clazz. The update flag
     * is passed through, and a JSONException from the proxy propagates to the caller. The proxy is
     * chosen from the requested class alone, never from the JSON content.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // clazz.cast verifies the proxy's result against the requested class before the
            // unchecked cast to E.
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Stream form of the JSON import: the proxy reads from the JsonReader at its current position.
     * Unlike the JSONObject form, there is no update argument to forward. An IOException from
     * reading propagates to the caller.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Asks the matching proxy for a detached copy, passing 0 as the starting depth, maxDepth as
     * the limit, and the caller's cache unchanged.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // There is no RealmObjectProxy test here, unlike copyOrUpdate: the superclass is used
        // unconditionally, so realmObject is expected to be a proxy instance. For a managed
        // CachedHearingScore the superclass is CachedHearingScore, and that branch runs.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // The 0 is the starting depth for the proxy; maxDepth bounds how far it goes from
            // there.
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningStateRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedTuningState) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTuningParameterRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedTuningParameter) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedTestResultRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedTestResult) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedResultsBundleRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedResultsBundle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedHearingScoreRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedHearingScore) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedFrequencyVolumeRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedFrequencyVolume) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAudiogramRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedAudiogram) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return (E) clazz.cast(io.realm.com_weltevan_hatool_bl_assessment_CachedAssessmentFlagRealmProxy.createDetachedCopy((com.weltevan.hatool.bl.assessment.CachedAssessmentFlag) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports false for each of the eight classes, so none of them is an embedded type. A class
     * outside the eight throws instead of returning false, with no inherited check first. Because
     * the test is exact equals, a proxy subclass also throws.
     */
    @Override
    @SuppressWarnings("cast")
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            return false;
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            return false;
        } else {
            // Unknown classes throw rather than report false, so an unregistered class is surfaced
            // here as well.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Since isEmbedded is false for all eight classes, every known branch throws the not-embedded
     * exception and nothing is updated. The class is read from managedObject's superclass, so
     * managedObject is expected to be a proxy instance.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class<?> clazz = managedObject.getClass().getSuperclass();

        if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningState.class)) {
            // Passes the package-qualified name, unlike the simple names returned by
            // getSimpleClassNameImpl.
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedTuningState");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTuningParameter.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedTuningParameter");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedTestResult.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedTestResult");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedResultsBundle.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedResultsBundle");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedHearingScore.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedHearingScore");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedFrequencyVolume.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedFrequencyVolume");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAudiogram.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedAudiogram");
        } else if (clazz.equals(com.weltevan.hatool.bl.assessment.CachedAssessmentFlag.class)) {
            throw getNotEmbeddedClassException("com.weltevan.hatool.bl.assessment.CachedAssessmentFlag");
        } else {
            // A superclass outside the eight gets the missing-proxy exception instead of the
            // not-embedded one.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Gives a fixed answer that depends on no argument, realm or model class.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
