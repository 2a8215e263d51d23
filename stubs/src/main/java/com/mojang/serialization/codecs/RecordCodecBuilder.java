// Part of the stand-in for Minecraft and Forge (stubs/): written from the mod's calls, not the game.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

import java.util.function.Function;

/** Decodes one part of a JSON object; create turns a builder of the whole record into a codec. */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;

    public RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> record.decoder.apply(json.getAsJsonObject());
    }

    public static final class Instance<O> {
    }

    /** One field, turned into the record by apply. */
    public record Product1<O, T1>(RecordCodecBuilder<O, T1> field) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function<T1, O> constructor) {
            return new RecordCodecBuilder<>(json -> constructor.apply(field.decoder.apply(json)));
        }
    }
}
