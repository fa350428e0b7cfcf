/*
 * Declares what a field needs from the field it references: the value or generation context of a
 * referenced row, chosen by row id and update number. It also declares facts about the referenced
 * table and field, such as names, table id, maximum id per update and generator. The three
 * getReferencedValue forms differ in what they return and in whether they take the current field
 * value and a provided update. ReferenceExecption is unchecked, so the throws clauses only
 * document it.
 */
package pdgf.core.dbSchema;

import pdgf.core.dataGenerator.beans.FieldValueDTO;
import pdgf.core.dataGenerator.beans.GenerationContext;
import pdgf.core.dataGenerator.beans.Update;
import pdgf.core.exceptions.ReferenceExecption;
import pdgf.plugin.AbstractPDGFRandom;
import pdgf.plugin.Generator;

/**
 * A reference of a field to a field of another (or the same) table.
 */
public interface Reference {

    FieldValueDTO getReferencedValue(long id, int updateID, GenerationContext currentGC) throws ReferenceExecption;

    GenerationContext getReferencedValue(long id, int updateID, GenerationContext currentGC,
            FieldValueDTO currentFieldValue) throws ReferenceExecption;

    GenerationContext getReferencedValue(long id, int updateID, GenerationContext currentGC,
            FieldValueDTO currentFieldValue, Update providedUpdate) throws ReferenceExecption;

    void getIntraTupelReference(GenerationContext providedGC, FieldValueDTO currentFieldValue);

    Field getRefField();

    Table getRefTable();

    String getRefTableName();

    boolean getRefTableIsIncrementalUpdateTable();

    String getRefFieldName();

    Generator getReferencedGenerator();

    long getRandomExistingID(AbstractPDGFRandom rng, int updateID);

    long getRefTableMaxID(int updateID);

    int getRefTableID();

    boolean isIntraTupelReference();

    Generator.LastValueCache getLastValueCacheOfGenByID();

    void setAutoActivateLastValueCacheOnReferencedGenerator(boolean activate);
}
