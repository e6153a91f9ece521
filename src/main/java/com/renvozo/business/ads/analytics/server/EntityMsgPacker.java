/*
 * Serialises entities to MessagePack by reflecting over their public fields. visitFields walks
 * each field, filters and converts it by type, and hands the result to a FieldVisitor. That
 * visitor either counts entries (countFields) or writes name-value pairs (packEntity). Each entity
 * becomes a map, and packEntities or toBytes wraps one or more maps in an array. packEntity takes
 * the map size from baseEntity.size(), so that count must match the number of pairs visitFields
 * emits.
 */
package com.renvozo.business.ads.analytics.server;

import android.text.TextUtils;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

public class EntityMsgPacker {

    /**
     * Callbacks for the three value kinds the walk emits; longs, ad_cost and a zero ad_score
     * arrive through visitString as text.
     */
    public interface FieldVisitor {
        void visitInt(Field field, BaseEntity entity, int number) throws IOException;

        void visitFloat(Field field, BaseEntity entity, float number) throws IOException;

        void visitString(Field field, BaseEntity entity, String string) throws IOException;
    }

    /**
     * Counts the entries visitFields would emit by running the same walk with a counting visitor,
     * so it follows the same filtering rules.
     */
    public static int countFields(BaseEntity baseEntity) {
        final AtomicInteger count = new AtomicInteger(0);
        visitFields(baseEntity, new FieldVisitor() {
            @Override
            public void visitInt(Field field, BaseEntity entity, int number) throws IOException {
                count.incrementAndGet();
            }

            @Override
            public void visitFloat(Field field, BaseEntity entity, float number) throws IOException {
                count.incrementAndGet();
            }

            @Override
            public void visitString(Field field, BaseEntity entity, String string) {
                count.incrementAndGet();

            }
        });
        return count.get();
    }

    public static void visitFields(BaseEntity baseEntity, FieldVisitor visitor) {
        // getFields returns public fields only, inherited ones included, so non-public fields are
        // never visited.
        for (Field field : baseEntity.getClass().getFields()) {
            field.setAccessible(true);
            try {
                AnalyticsLog.info("MsgPackUtil", "field name = [" + field.getName() + "], field value = [" + field.get(baseEntity) + "]");
            } catch (IllegalAccessException e) {
                AnalyticsLog.printThrowable("MsgPackUtil", e);
            }

            // The log line above runs before this check, so synthetic fields are still logged.
            if (field.isSynthetic()) {
                continue;
            }

            try {
                if (field.getType() == String.class) {
                    String string = (String) field.get(baseEntity);
                    // Null or empty strings are skipped, so that key is absent from the map.
                    if (!TextUtils.isEmpty(string)) {
                        visitor.visitString(field, baseEntity, string);
                    }
                } else if (field.getType() == int.class) {
                    int number = field.getInt(baseEntity);
                    if ("error_code".equals(field.getName())) {
                        visitor.visitInt(field, baseEntity, number);
                    } else if ("ad_cost".equals(field.getName())) {
                        visitor.visitString(field, baseEntity, String.valueOf(number));
                    } else {
                        visitor.visitInt(field, baseEntity, number);
                    }
                } else if (field.getType() == long.class) {
                    long number = field.getLong(baseEntity);
                    // Zero and -1 are treated as unset and omitted; 1700 becomes the string
                    // "1700".
                    if (number != -1L && number != 0L && !"serialVersionUID".equals(field.getName())) {
                        visitor.visitString(field, baseEntity, String.valueOf(number));
                    }
                } else if (field.getType() == float.class) {
                    float number = field.getFloat(baseEntity);
                    // Values within 0.000001 of 0 or -1 are treated as unset; only ad_score at
                    // zero is still sent, as the string "0.0".
                    if (Math.abs(number) < 0.000001f || Math.abs(number - (-1.0f)) < 0.000001f) {
                        // ad_score 为 0 时以字符串输出
                        if ("ad_score".equals(field.getName()) && Math.abs(number) < 0.000001f) {
                            visitor.visitString(field, baseEntity, String.valueOf(number));
                        }
                    } else {
                        visitor.visitFloat(field, baseEntity, number);
                    }
                } else if (field.getType() == Map.class) {
                }
            } catch (IllegalAccessException | IOException e) {
                // A field that fails to read or write is reported and skipped, and the walk goes
                // on to the next field.
                a_2.a(e);
            }

        }
    }


    private static void packEntity(final MessageBufferPacker packer, BaseEntity baseEntity) throws IOException {
        if (baseEntity == null) {
            return;
        }

        packer.packMapHeader(baseEntity.size());
        EntityMsgPacker.visitFields(baseEntity, new EntityMsgPacker.FieldVisitor() {

            public void visitInt(Field field, BaseEntity baseEntity, int number) throws IOException {
                packer.packString(field.getName());
                packer.packInt(number);
            }

            public void visitFloat(Field field, BaseEntity baseEntity, float number) throws IOException {
                packer.packString(field.getName());
                packer.packFloat(number);
            }

            public void visitString(Field field, BaseEntity baseEntity, String string) throws IOException {

                packer.packString(field.getName());
                packer.packString(string);
            }
        });

    }


    public static byte[] packEntities(List<BaseEntity> baseEntities) throws MsgPackException, IOException {
        if (baseEntities == null || baseEntities.size() == 0) {
            return null;
        }

        final MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        packer.packArrayHeader(baseEntities.size());
        for (int i = 0, size = baseEntities.size(); i < size; i++) {
            try {
                // The inner catch turns an I/O failure into a MsgPackException carrying list index
                // i, which BatchRequest uses to drop one cached entry.
                try {
                    packEntity(packer, baseEntities.get(i));
                } catch (IOException e) {
                    throw new MsgPackException(i);
                }
            } catch (Throwable e) {
                // 出错时先关闭 packer 再抛出
                packer.close();
                throw e;
            }
        }
        packer.close();
        return packer.toByteArray();
    }


    public static byte[] toBytes(BaseEntity baseEntity) throws IOException {
        MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
        // Wraps a single entity in a one-element array, matching the array layout that
        // packEntities produces.
        packer.packArrayHeader(1);
        packEntity(packer, baseEntity);
        return packer.toByteArray();
    }
}
