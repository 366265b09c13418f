/*
 * Holds eleven message classes that each keep a set of optional fields, where every field is a
 * value plus a flag saying whether it was set by a setter or by parsing. Encoding goes through
 * a(c), which writes only flagged fields in ascending field-number order, while b() adds up the
 * matching size terms for the same fields and stores the sum in memoizedSize, which a() then
 * returns. Decoding goes through a(if_) into mergeFrom, which reads tags in a loop, routes each
 * known tag to the matching setter and stops on tag 0 or when the inherited a(input, tag) returns
 * false. NumericFlags is the shared building block: WrappedPayload, NestedRecord and ComplexEvent
 * each embed one as a nested field.
 */
package com.xiaomi.push.protobuf;

import com.google.a.a.c;
import com.google.a.a.for_;
import com.google.a.a.if_;

import java.io.IOException;

/**
 * Pure container with no state of its own; the nested classes share nothing at run time, and their
 * only link is that three of them hold a NumericFlags as a nested field.
 */
public final class PushProtoMessages {
    /**
     * Message with four optional fields numbered 1, 3, 4 and 5; number 2 is not used, so its tag
     * is handled by the default branch of mergeFrom.
     */
    public static final class NumericFlags extends for_ {
        /**
         * The four Set flags, not the stored values, decide what a(c) writes and what b() counts,
         * so a field set to false or 0 is still encoded while an untouched one is left out.
         */
        private boolean enabledSet = false;
        private boolean countSet = false;
        private boolean offsetSet = false;
        private boolean limitSet = false;
        private boolean enabled = false;
        private int count = 0;
        private int offset = 0;
        private int limit = 0;
        /**
         * A value of -1 marks "not yet computed"; b() overwrites it with the real size, which is
         * never negative, so a() runs b() at most once on its own.
         */
        private int memoizedSize = -1;
        
        /**
         * Builds an empty instance and hands the bytes to the inherited a(byte[]); the cast
         * succeeds only because that call returns a NumericFlags, which holds as long as a(if_)
         * returns this.
         */
        public static NumericFlags parseFrom(final byte[] data) {
            return (NumericFlags) new NumericFlags().a(data);
        }
        
        public boolean isEnabled() {
            return enabled;
        }
        
        public boolean hasEnabled() {
            return this.enabledSet;
        }
        
        /**
         * Raises the flag even when value is false, so setEnabled(false) still puts field 1 into
         * the encoding instead of dropping it as a default.
         */
        public NumericFlags setEnabled(final boolean value) {
            this.enabledSet = true;
            this.enabled = value;
            return this;
        }

        /**
         * Returns the size from the last b() call; the setters below do not reset memoizedSize, so
         * after a() has run once, b() is the call that brings the stored size up to date.
         */
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public int getCount() {
            return count;
        }
        
        public boolean hasCount() {
            return this.countSet;
        }
        
        /**
         * Any int is accepted and the flag is raised even for 0, so setCount(0) makes field 3
         * appear in the output.
         */
        public NumericFlags setCount(final int value) {
            this.countSet = true;
            this.count = value;
            return this;
        }
        
        public int getOffset() {
            return offset;
        }
        
        public boolean hasOffset() {
            return this.offsetSet;
        }
        
        public NumericFlags setOffset(final int value) {
            this.offsetSet = true;
            this.offset = value;
            return this;
        }
        
        public int getLimit() {
            return limit;
        }
        
        public boolean hasLimit() {
            return this.limitSet;
        }
        
        public NumericFlags setLimit(final int value) {
            this.limitSet = true;
            this.limit = value;
            return this;
        }
        
        /**
         * Writes fields in ascending number order; the boolean goes through else__4 and the three
         * ints all go through the same output.a(int, int) call, each guarded by its own flag.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasEnabled()) {
                output.else__4(1, isEnabled());
            }
            if (hasCount()) {
                output.a(3, getCount());
            }
            if (hasOffset()) {
                output.a(4, getOffset());
            }
            if (hasLimit()) {
                output.a(5, getLimit());
            }
        }
        
        /**
         * Mirrors a(c) term for term: for example, with only count and limit set, size is adeo(3,
         * count) plus adeo(5, limit), and the unset enabled and offset flags add nothing; a field
         * added to a(c) needs the matching term here so the two stay in step.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasEnabled()) {
                size += c.this__3(1, isEnabled());
            }
            if (hasCount()) {
                size += c.adeo(3, getCount());
            }
            if (hasOffset()) {
                size += c.adeo(4, getOffset());
            }
            if (hasLimit()) {
                size += c.adeo(5, getLimit());
            }
            // Storing the sum here is what a() relies on for its cached answer.
            this.memoizedSize = size;
            return size;
        }
        
        /**
         * Lets the inherited parsing code, which works with for_, reach the typed mergeFrom; the
         * returned object is this instance.
         */
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Reads into this instance rather than a fresh one, so fields already set and absent from
         * the input keep their values. A tag that appears twice calls the same setter twice, so
         * the later value replaces the earlier one.
         */
        public NumericFlags mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    // Tag 0 ends the loop and returns the message as built so far.
                    case 0: {
                        return this;
                    }
                    // Case values follow the protocol buffer tag rule of field number times eight
                    // plus a type code, so field 1 with code 0 gives 8.
                    case 8: {
                        setEnabled(input.f());
                        break;
                    }
                    // Field 3 times eight gives 24, matching output.a(3, ...) in a(c); fields 4
                    // and 5 give 32 and 40 the same way.
                    case 24: {
                        setCount(input.e());
                        break;
                    }
                    case 32: {
                        setOffset(input.e());
                        break;
                    }
                    case 40: {
                        setLimit(input.e());
                        break;
                    }
                    // Any other tag, including one for the unused field 2, goes to the inherited
                    // a(input, tag); a false result stops parsing and returns what has been read,
                    // while true moves on to the next tag.
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message pairing a byte field (number 1) with a nested NumericFlags (number 2).
     */
    public static final class WrappedPayload extends for_ {
        private boolean payloadSet = false;
        private boolean nestedSet = false;
        /**
         * Starts at do_.att with the flag down, so getPayload returns that object even though
         * hasPayload reports false and nothing is written for it.
         */
        private com.google.a.a.do_ payload = com.google.a.a.do_.att;
        /**
         * Stays null until setNested or a parsed tag 18 fills it; a(c) and b() check hasNested
         * first, so the null is never passed to the output.
         */
        private NumericFlags nested = null;
        private int memoizedSize = -1;
        
        public static WrappedPayload parseFrom(final byte[] data) {
            return (WrappedPayload) new WrappedPayload().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public com.google.a.a.do_ getPayload() {
            return payload;
        }
        
        public boolean hasPayload() {
            return this.payloadSet;
        }
        
        /**
         * Stores the given object as is, with no null check, unlike setNested below.
         */
        public WrappedPayload setPayload(final com.google.a.a.do_ value) {
            this.payloadSet = true;
            this.payload = value;
            return this;
        }
        
        public boolean hasNested() {
            return this.nestedSet;
        }
        
        public NumericFlags getNested() {
            return nested;
        }
        
        /**
         * Rejects null before touching the flag, so a failed call leaves both nestedSet and nested
         * unchanged.
         */
        public WrappedPayload setNested(final NumericFlags value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.nestedSet = true;
            this.nested = value;
            return this;
        }
        
        /**
         * The byte field is written with do__4 and the nested message with do__5; these two calls
         * are the ones used for byte and nested fields throughout this file.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasPayload()) {
                output.do__4(1, getPayload());
            }
            if (hasNested()) {
                output.do__5(2, getNested());
            }
        }
        
        /**
         * Uses if__3 for the byte field and if__4 for the nested message, paired with do__4 and
         * do__5 in a(c).
         */
        @Override
        public int b() {
            int size = 0;
            if (hasPayload()) {
                size += c.if__3(1, getPayload());
            }
            if (hasNested()) {
                size += c.if__4(2, getNested());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tag 10 is field 1 times eight plus type code 2 and tag 18 is field 2 times eight plus 2;
         * both are length-delimited kinds.
         */
        public WrappedPayload mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setPayload(input.oz());
                        break;
                    }
                    // A fresh NumericFlags is filled for each tag 18, so a second occurrence
                    // replaces the earlier nested message instead of merging into it.
                    case 18: {
                        final NumericFlags value = new NumericFlags();
                        input.do__4(value);
                        setNested(value);
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with two string fields (numbers 1 and 2) and a nested NumericFlags as field 3.
     */
    public static final class NestedRecord extends for_ {
        private boolean nameSet = false;
        private boolean labelSet = false;
        private boolean nestedSet = false;
        private String name = "";
        private String label = "";
        private NumericFlags nested = null;
        private int memoizedSize = -1;
        
        public static NestedRecord parseFrom(final byte[] data) {
            return (NestedRecord) new NestedRecord().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean hasName() {
            return this.nameSet;
        }
        
        /**
         * Stores whatever string it is given, including an empty one, and marks the field present.
         */
        public NestedRecord setName(final String value) {
            this.nameSet = true;
            this.name = value;
            return this;
        }
        
        public String getLabel() {
            return label;
        }
        
        public boolean hasLabel() {
            return this.labelSet;
        }
        
        public NestedRecord setLabel(final String value) {
            this.labelSet = true;
            this.label = value;
            return this;
        }
        
        public boolean hasNested() {
            return this.nestedSet;
        }
        
        public NumericFlags getNested() {
            return nested;
        }
        
        /**
         * Same null rule as in WrappedPayload: only the nested-message setter checks its argument.
         */
        public NestedRecord setNested(final NumericFlags value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.nestedSet = true;
            this.nested = value;
            return this;
        }
        
        /**
         * Strings go through output.a(int, String) and the nested message through do__5, in field
         * order 1, 2, 3.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasName()) {
                output.a(1, getName());
            }
            if (hasLabel()) {
                output.a(2, getLabel());
            }
            if (hasNested()) {
                output.do__5(3, getNested());
            }
        }
        
        /**
         * Each string term comes from if__5 and the nested term from if__4; with only name set,
         * the size is just if__5(1, name).
         */
        @Override
        public int b() {
            int size = 0;
            if (hasName()) {
                size += c.if__5(1, getName());
            }
            if (hasLabel()) {
                size += c.if__5(2, getLabel());
            }
            if (hasNested()) {
                size += c.if__4(3, getNested());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tags 10 and 18 carry the two strings read with input.g(), and 26 is field 3 times eight
         * plus 2 for the nested message.
         */
        public NestedRecord mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setName(input.g());
                        break;
                    }
                    case 18: {
                        setLabel(input.g());
                        break;
                    }
                    // Builds a new NumericFlags per occurrence, so the last tag 26 in the input
                    // decides the nested value.
                    case 26: {
                        final NumericFlags value = new NumericFlags();
                        input.do__4(value);
                        setNested(value);
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message holding one byte field as number 1 and nothing else.
     */
    public static final class BytesPayload extends for_ {
        private boolean payloadSet = false;
        /**
         * Default is do_.att with the flag down, so an untouched message encodes to nothing and
         * b() returns 0.
         */
        private com.google.a.a.do_ payload = com.google.a.a.do_.att;
        private int memoizedSize = -1;
        
        public static BytesPayload parseFrom(final byte[] data) {
            return (BytesPayload) new BytesPayload().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public com.google.a.a.do_ getPayload() {
            return payload;
        }
        
        public boolean hasPayload() {
            return this.payloadSet;
        }
        
        /**
         * No null check here; the flag is raised for any argument.
         */
        public BytesPayload setPayload(final com.google.a.a.do_ value) {
            this.payloadSet = true;
            this.payload = value;
            return this;
        }
        
        /**
         * Writes field 1 only when it was set; with no payload the output receives nothing.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasPayload()) {
                output.do__4(1, getPayload());
            }
        }
        
        /**
         * Zero when the payload is unset, otherwise the single if__3 term for field 1.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasPayload()) {
                size += c.if__3(1, getPayload());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Only tag 10 is known; anything else goes to the inherited a(input, tag), which decides
         * whether to go on.
         */
        public BytesPayload mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setPayload(input.oz());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with six fields: two strings (1, 2), two longs (3, 4), a boolean (5) and an int (6).
     */
    public static final class ExtendedMetrics extends for_ {
        private boolean nameSet = false;
        private boolean labelSet = false;
        private boolean countSet = false;
        private boolean totalSet = false;
        private boolean enabledSet = false;
        private boolean levelSet = false;
        private String name = "";
        private String label = "";
        /**
         * The two long fields use write, size and read calls of their own, separate from the int
         * calls used for level.
         */
        private long count = 0L;
        private long total = 0L;
        private boolean enabled = false;
        private int level = 0;
        private int memoizedSize = -1;
        
        public static ExtendedMetrics parseFrom(final byte[] data) {
            return (ExtendedMetrics) new ExtendedMetrics().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean hasName() {
            return this.nameSet;
        }
        
        public ExtendedMetrics setName(final String value) {
            this.nameSet = true;
            this.name = value;
            return this;
        }
        
        public String getLabel() {
            return label;
        }
        
        public boolean hasLabel() {
            return this.labelSet;
        }
        
        public ExtendedMetrics setLabel(final String value) {
            this.labelSet = true;
            this.label = value;
            return this;
        }
        
        public long getCount() {
            return count;
        }
        
        public boolean hasCount() {
            return this.countSet;
        }
        
        /**
         * Accepts the full long range; the flag is raised even for 0.
         */
        public ExtendedMetrics setCount(final long value) {
            this.countSet = true;
            this.count = value;
            return this;
        }
        
        public long getTotal() {
            return total;
        }
        
        public boolean hasTotal() {
            return this.totalSet;
        }
        
        public ExtendedMetrics setTotal(final long value) {
            this.totalSet = true;
            this.total = value;
            return this;
        }
        
        public boolean isEnabled() {
            return enabled;
        }
        
        public boolean hasEnabled() {
            return this.enabledSet;
        }
        
        public ExtendedMetrics setEnabled(final boolean value) {
            this.enabledSet = true;
            this.enabled = value;
            return this;
        }
        
        public int getLevel() {
            return level;
        }
        
        public boolean hasLevel() {
            return this.levelSet;
        }
        
        public ExtendedMetrics setLevel(final int value) {
            this.levelSet = true;
            this.level = value;
            return this;
        }
        
        /**
         * Long fields go out through case__3, the boolean through else__4 and the int level
         * through output.a(int, int), in field order 1 to 6.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasName()) {
                output.a(1, getName());
            }
            if (hasLabel()) {
                output.a(2, getLabel());
            }
            if (hasCount()) {
                output.case__3(3, getCount());
            }
            if (hasTotal()) {
                output.case__3(4, getTotal());
            }
            if (hasEnabled()) {
                output.else__4(5, isEnabled());
            }
            if (hasLevel()) {
                output.a(6, getLevel());
            }
        }
        
        /**
         * Long terms come from else__3, the boolean from this__3 and the int from adeo; each term
         * is tied to the write call for the same field in a(c), so a type change must be made in
         * both places.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasName()) {
                size += c.if__5(1, getName());
            }
            if (hasLabel()) {
                size += c.if__5(2, getLabel());
            }
            if (hasCount()) {
                size += c.else__3(3, getCount());
            }
            if (hasTotal()) {
                size += c.else__3(4, getTotal());
            }
            if (hasEnabled()) {
                size += c.this__3(5, isEnabled());
            }
            if (hasLevel()) {
                size += c.adeo(6, getLevel());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Reads the two longs with input.c(), the boolean with input.f() and the int with
         * input.e(); those reader calls must match the kinds that a(c) writes.
         */
        public ExtendedMetrics mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setName(input.g());
                        break;
                    }
                    case 18: {
                        setLabel(input.g());
                        break;
                    }
                    // Tag 24 is field 3 times eight with type code 0, and 32 is field 4 the same
                    // way.
                    case 24: {
                        setCount(input.c());
                        break;
                    }
                    case 32: {
                        setTotal(input.c());
                        break;
                    }
                    // Tag 40 is field 5 times eight; the boolean shares type code 0 with the
                    // numeric fields.
                    case 40: {
                        setEnabled(input.f());
                        break;
                    }
                    // Tag 48 is field 6 times eight, read as an int.
                    case 48: {
                        setLevel(input.e());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message of six string fields numbered 1 to 6; it has no parseFrom, so parsing goes through
     * the inherited entry points or a(if_) on an instance.
     */
    public static final class StringBundle extends for_ {
        private boolean firstSet = false;
        private boolean secondSet = false;
        private boolean thirdSet = false;
        private boolean fourthSet = false;
        private boolean fifthSet = false;
        private boolean sixthSet = false;
        private String first = "";
        private String second = "";
        private String third = "";
        private String fourth = "";
        private String fifth = "";
        private String sixth = "";
        private int memoizedSize = -1;
        
        /**
         * Same cache rule as the other classes: b() fills memoizedSize and setters leave it as it
         * is.
         */
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public String getFirst() {
            return first;
        }
        
        public boolean hasFirst() {
            return this.firstSet;
        }
        
        /**
         * Raises the flag for any string, so an empty string still makes field 1 appear in the
         * output.
         */
        public StringBundle setFirst(final String value) {
            this.firstSet = true;
            this.first = value;
            return this;
        }
        
        public String getSecond() {
            return second;
        }
        
        public boolean hasSecond() {
            return this.secondSet;
        }
        
        public StringBundle setSecond(final String value) {
            this.secondSet = true;
            this.second = value;
            return this;
        }
        
        public String getThird() {
            return third;
        }
        
        public boolean hasThird() {
            return this.thirdSet;
        }
        
        public StringBundle setThird(final String value) {
            this.thirdSet = true;
            this.third = value;
            return this;
        }
        
        public String getFourth() {
            return fourth;
        }
        
        public boolean hasFourth() {
            return this.fourthSet;
        }
        
        public StringBundle setFourth(final String value) {
            this.fourthSet = true;
            this.fourth = value;
            return this;
        }
        
        public String getFifth() {
            return fifth;
        }
        
        public boolean hasFifth() {
            return this.fifthSet;
        }
        
        public StringBundle setFifth(final String value) {
            this.fifthSet = true;
            this.fifth = value;
            return this;
        }
        
        public String getSixth() {
            return sixth;
        }
        
        public boolean hasSixth() {
            return this.sixthSet;
        }
        
        public StringBundle setSixth(final String value) {
            this.sixthSet = true;
            this.sixth = value;
            return this;
        }
        
        /**
         * Writes up to six strings in order 1 to 6, skipping each whose flag is down.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasFirst()) {
                output.a(1, getFirst());
            }
            if (hasSecond()) {
                output.a(2, getSecond());
            }
            if (hasThird()) {
                output.a(3, getThird());
            }
            if (hasFourth()) {
                output.a(4, getFourth());
            }
            if (hasFifth()) {
                output.a(5, getFifth());
            }
            if (hasSixth()) {
                output.a(6, getSixth());
            }
        }
        
        /**
         * Sum of if__5 terms over the flagged strings; for example, with only the first and third
         * set it is if__5(1, first) plus if__5(3, third).
         */
        @Override
        public int b() {
            int size = 0;
            if (hasFirst()) {
                size += c.if__5(1, getFirst());
            }
            if (hasSecond()) {
                size += c.if__5(2, getSecond());
            }
            if (hasThird()) {
                size += c.if__5(3, getThird());
            }
            if (hasFourth()) {
                size += c.if__5(4, getFourth());
            }
            if (hasFifth()) {
                size += c.if__5(5, getFifth());
            }
            if (hasSixth()) {
                size += c.if__5(6, getSixth());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * The six tags step by eight from 10 to 50, field n giving n times eight plus 2, each read
         * with input.g().
         */
        public StringBundle mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setFirst(input.g());
                        break;
                    }
                    case 18: {
                        setSecond(input.g());
                        break;
                    }
                    case 26: {
                        setThird(input.g());
                        break;
                    }
                    case 34: {
                        setFourth(input.g());
                        break;
                    }
                    case 42: {
                        setFifth(input.g());
                        break;
                    }
                    case 50: {
                        setSixth(input.g());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with an int code as field 1 and a string as field 2.
     */
    public static final class IntText extends for_ {
        private boolean codeSet = false;
        private boolean textSet = false;
        private int code = 0;
        private String text = "";
        private int memoizedSize = -1;
        
        public static IntText parseFrom(final byte[] data) {
            return (IntText) new IntText().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public int getCode() {
            return code;
        }
        
        public boolean hasCode() {
            return this.codeSet;
        }
        
        /**
         * Raises the flag for any int, including 0.
         */
        public IntText setCode(final int value) {
            this.codeSet = true;
            this.code = value;
            return this;
        }
        
        public String getText() {
            return text;
        }
        
        public boolean hasText() {
            return this.textSet;
        }
        
        public IntText setText(final String value) {
            this.textSet = true;
            this.text = value;
            return this;
        }
        
        /**
         * The int goes out through output.a(int, int) and the string through output.a(int,
         * String).
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasCode()) {
                output.a(1, getCode());
            }
            if (hasText()) {
                output.a(2, getText());
            }
        }
        
        /**
         * The int term comes from adeo and the string term from if__5, matching the two writes in
         * a(c).
         */
        @Override
        public int b() {
            int size = 0;
            if (hasCode()) {
                size += c.adeo(1, getCode());
            }
            if (hasText()) {
                size += c.if__5(2, getText());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tag 8 is field 1 times eight with code 0 for the int, and 18 is field 2 times eight plus
         * 2 for the string.
         */
        public IntText mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        setCode(input.e());
                        break;
                    }
                    case 18: {
                        setText(input.g());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with a boolean as field 1 followed by three strings as fields 2 to 4.
     */
    public static final class FlaggedText extends for_ {
        private boolean enabledSet = false;
        private boolean nameSet = false;
        private boolean labelSet = false;
        private boolean noteSet = false;
        private boolean enabled = false;
        private String name = "";
        private String label = "";
        private String note = "";
        private int memoizedSize = -1;
        
        public static FlaggedText parseFrom(final byte[] data) {
            return (FlaggedText) new FlaggedText().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public boolean isEnabled() {
            return enabled;
        }
        
        public boolean hasEnabled() {
            return this.enabledSet;
        }
        
        /**
         * Raises the flag even for false, so field 1 is written whenever this has been called.
         */
        public FlaggedText setEnabled(final boolean value) {
            this.enabledSet = true;
            this.enabled = value;
            return this;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean hasName() {
            return this.nameSet;
        }
        
        public FlaggedText setName(final String value) {
            this.nameSet = true;
            this.name = value;
            return this;
        }
        
        public String getLabel() {
            return label;
        }
        
        public boolean hasLabel() {
            return this.labelSet;
        }
        
        public FlaggedText setLabel(final String value) {
            this.labelSet = true;
            this.label = value;
            return this;
        }
        
        public String getNote() {
            return note;
        }
        
        public boolean hasNote() {
            return this.noteSet;
        }
        
        public FlaggedText setNote(final String value) {
            this.noteSet = true;
            this.note = value;
            return this;
        }
        
        /**
         * The boolean is written with else__4, the same call NumericFlags and ExtendedMetrics use
         * for their booleans.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasEnabled()) {
                output.else__4(1, isEnabled());
            }
            if (hasName()) {
                output.a(2, getName());
            }
            if (hasLabel()) {
                output.a(3, getLabel());
            }
            if (hasNote()) {
                output.a(4, getNote());
            }
        }
        
        /**
         * The boolean term uses this__3, paired with else__4 in a(c); strings use if__5.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasEnabled()) {
                size += c.this__3(1, isEnabled());
            }
            if (hasName()) {
                size += c.if__5(2, getName());
            }
            if (hasLabel()) {
                size += c.if__5(3, getLabel());
            }
            if (hasNote()) {
                size += c.if__5(4, getNote());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tag 8 carries the boolean read with input.f(); tags 18, 26 and 34 are strings 2 to 4
         * read with input.g().
         */
        public FlaggedText mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        setEnabled(input.f());
                        break;
                    }
                    case 18: {
                        setName(input.g());
                        break;
                    }
                    case 26: {
                        setLabel(input.g());
                        break;
                    }
                    case 34: {
                        setNote(input.g());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message of three string fields numbered 1 to 3.
     */
    public static final class TextRecord extends for_ {
        private boolean textSet = false;
        private boolean aliasSet = false;
        private boolean tagSet = false;
        private String text = "";
        private String alias = "";
        private String tag = "";
        private int memoizedSize = -1;
        
        public static TextRecord parseFrom(final byte[] data) {
            return (TextRecord) new TextRecord().a(data);
        }
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public String getText() {
            return text;
        }
        
        public boolean hasText() {
            return this.textSet;
        }
        
        /**
         * Stores the string as given and raises the flag.
         */
        public TextRecord setText(final String value) {
            this.textSet = true;
            this.text = value;
            return this;
        }
        
        public String getAlias() {
            return alias;
        }
        
        public boolean hasAlias() {
            return this.aliasSet;
        }
        
        public TextRecord setAlias(final String value) {
            this.aliasSet = true;
            this.alias = value;
            return this;
        }
        
        public String getTag() {
            return tag;
        }
        
        public boolean hasTag() {
            return this.tagSet;
        }
        
        public TextRecord setTag(final String value) {
            this.tagSet = true;
            this.tag = value;
            return this;
        }
        
        /**
         * Writes only the strings whose flags are up, in order 1 to 3.
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasText()) {
                output.a(1, getText());
            }
            if (hasAlias()) {
                output.a(2, getAlias());
            }
            if (hasTag()) {
                output.a(3, getTag());
            }
        }
        
        /**
         * Three possible if__5 terms; an untouched message yields 0.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasText()) {
                size += c.if__5(1, getText());
            }
            if (hasAlias()) {
                size += c.if__5(2, getAlias());
            }
            if (hasTag()) {
                size += c.if__5(3, getTag());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tags 10, 18 and 26 map to fields 1, 2 and 3; a repeated tag keeps its last value.
         */
        public TextRecord mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 10: {
                        setText(input.g());
                        break;
                    }
                    case 18: {
                        setAlias(input.g());
                        break;
                    }
                    case 26: {
                        setTag(input.g());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with ten fields: an int kind (1), strings (2 to 4 and 6 to 8), an int weight (5), a
     * nested NumericFlags (9) and an int rank (10). It has no parseFrom.
     */
    public static final class ComplexEvent extends for_ {
        private boolean kindSet = false;
        private boolean nameSet = false;
        private boolean keySet = false;
        private boolean valueSet = false;
        private boolean weightSet = false;
        private boolean uriSet = false;
        private boolean hostSet = false;
        private boolean pathSet = false;
        private boolean payloadSet = false;
        private boolean rankSet = false;
        /**
         * Unlike the other int fields in this file, kind is written with placare, sized with
         * regina and read with input.i(), so those three calls form a set of their own.
         */
        private int kind = 0;
        private String name = "";
        private String key = "";
        private String value = "";
        private int weight = 0;
        private String uri = "";
        private String host = "";
        private String path = "";
        /**
         * Null until setPayload or a parsed tag 74 fills it; hasPayload guards every use in a(c)
         * and b().
         */
        private NumericFlags payload = null;
        private int rank = 0;
        private int memoizedSize = -1;
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public int getKind() {
            return kind;
        }
        
        public boolean hasKind() {
            return this.kindSet;
        }
        
        /**
         * Accepts any int and raises the flag; the value is encoded through the kind-specific
         * calls shown in a(c) and b().
         */
        public ComplexEvent setKind(final int value) {
            this.kindSet = true;
            this.kind = value;
            return this;
        }
        
        public String getName() {
            return name;
        }
        
        public boolean hasName() {
            return this.nameSet;
        }
        
        public ComplexEvent setName(final String value) {
            this.nameSet = true;
            this.name = value;
            return this;
        }
        
        public String getKey() {
            return key;
        }
        
        public boolean hasKey() {
            return this.keySet;
        }
        
        public ComplexEvent setKey(final String value) {
            this.keySet = true;
            this.key = value;
            return this;
        }
        
        public String getValue() {
            return value;
        }
        
        public boolean hasValue() {
            return this.valueSet;
        }
        
        public ComplexEvent setValue(final String value) {
            this.valueSet = true;
            this.value = value;
            return this;
        }
        
        public int getWeight() {
            return weight;
        }
        
        public boolean hasWeight() {
            return this.weightSet;
        }
        
        public ComplexEvent setWeight(final int value) {
            this.weightSet = true;
            this.weight = value;
            return this;
        }
        
        public String getUri() {
            return uri;
        }
        
        public boolean hasUri() {
            return this.uriSet;
        }
        
        public ComplexEvent setUri(final String value) {
            this.uriSet = true;
            this.uri = value;
            return this;
        }
        
        public String getHost() {
            return host;
        }
        
        public boolean hasHost() {
            return this.hostSet;
        }
        
        public ComplexEvent setHost(final String value) {
            this.hostSet = true;
            this.host = value;
            return this;
        }
        
        public String getPath() {
            return path;
        }
        
        public boolean hasPath() {
            return this.pathSet;
        }
        
        public ComplexEvent setPath(final String value) {
            this.pathSet = true;
            this.path = value;
            return this;
        }
        
        public boolean hasPayload() {
            return this.payloadSet;
        }
        
        public NumericFlags getPayload() {
            return payload;
        }
        
        /**
         * The only setter in this class that checks for null; the string setters store null if
         * given it.
         */
        public ComplexEvent setPayload(final NumericFlags value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.payloadSet = true;
            this.payload = value;
            return this;
        }
        
        public int getRank() {
            return rank;
        }
        
        public boolean hasRank() {
            return this.rankSet;
        }
        
        public ComplexEvent setRank(final int value) {
            this.rankSet = true;
            this.rank = value;
            return this;
        }
        
        /**
         * Fields are written in order 1 to 10; kind uses placare, the nested payload uses do__5
         * and the other ints use output.a(int, int).
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasKind()) {
                output.placare(1, getKind());
            }
            if (hasName()) {
                output.a(2, getName());
            }
            if (hasKey()) {
                output.a(3, getKey());
            }
            if (hasValue()) {
                output.a(4, getValue());
            }
            if (hasWeight()) {
                output.a(5, getWeight());
            }
            if (hasUri()) {
                output.a(6, getUri());
            }
            if (hasHost()) {
                output.a(7, getHost());
            }
            if (hasPath()) {
                output.a(8, getPath());
            }
            if (hasPayload()) {
                output.do__5(9, getPayload());
            }
            if (hasRank()) {
                output.a(10, getRank());
            }
        }
        
        /**
         * Kind is sized with regina to match placare in a(c); weight and rank use adeo like the
         * other plain ints, and the nested payload uses if__4.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasKind()) {
                size += c.regina(1, getKind());
            }
            if (hasName()) {
                size += c.if__5(2, getName());
            }
            if (hasKey()) {
                size += c.if__5(3, getKey());
            }
            if (hasValue()) {
                size += c.if__5(4, getValue());
            }
            if (hasWeight()) {
                size += c.adeo(5, getWeight());
            }
            if (hasUri()) {
                size += c.if__5(6, getUri());
            }
            if (hasHost()) {
                size += c.if__5(7, getHost());
            }
            if (hasPath()) {
                size += c.if__5(8, getPath());
            }
            if (hasPayload()) {
                size += c.if__4(9, getPayload());
            }
            if (hasRank()) {
                size += c.adeo(10, getRank());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Maps ten tags to the setters; tag 8 for kind uses input.i() while weight and rank use
         * input.e(), matching the different write calls.
         */
        public ComplexEvent mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        setKind(input.i());
                        break;
                    }
                    case 18: {
                        setName(input.g());
                        break;
                    }
                    case 26: {
                        setKey(input.g());
                        break;
                    }
                    case 34: {
                        setValue(input.g());
                        break;
                    }
                    // Tag 40 is field 5 times eight with type code 0.
                    case 40: {
                        setWeight(input.e());
                        break;
                    }
                    case 50: {
                        setUri(input.g());
                        break;
                    }
                    case 58: {
                        setHost(input.g());
                        break;
                    }
                    case 66: {
                        setPath(input.g());
                        break;
                    }
                    // Tag 74 is field 9 times eight plus 2; a fresh NumericFlags is filled and
                    // replaces any earlier payload.
                    case 74: {
                        final NumericFlags value = new NumericFlags();
                        input.do__4(value);
                        setPayload(value);
                        break;
                    }
                    // Tag 80 is field 10 times eight with type code 0 for rank.
                    case 80: {
                        setRank(input.e());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Message with eleven fields: int code (1), long timestamp (2), five strings (3 to 7), ints
     * mode, priority and count (8 to 10) and a string label (11). It has no parseFrom and is the
     * only class with a clear method.
     */
    public static final class RichEvent extends for_ {
        private boolean codeSet = false;
        private boolean timestampSet = false;
        private boolean titleSet = false;
        private boolean summarySet = false;
        private boolean authorSet = false;
        private boolean sourceSet = false;
        private boolean detailSet = false;
        private boolean modeSet = false;
        private boolean prioritySet = false;
        private boolean countSet = false;
        private boolean labelSet = false;
        private int code = 0;
        /**
         * Written with char__3, sized with goto__3 and read with input.d(), a different trio from
         * the one ExtendedMetrics uses for its longs.
         */
        private long timestamp = 0L;
        private String title = "";
        private String summary = "";
        private String author = "";
        private String source = "";
        private String detail = "";
        /**
         * Starts at 1 with the flag down, so getMode returns 1 for an untouched message while
         * hasMode is false and nothing is encoded for field 8.
         */
        private int mode = 1;
        private int priority = 0;
        private int count = 0;
        private String label = "";
        private int memoizedSize = -1;
        
        @Override
        public int a() {
            if (this.memoizedSize < 0) {
                b();
            }
            return this.memoizedSize;
        }
        
        public int getCode() {
            return code;
        }
        
        public boolean hasCode() {
            return this.codeSet;
        }
        
        public RichEvent setCode(final int value) {
            this.codeSet = true;
            this.code = value;
            return this;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
        
        public boolean hasTimestamp() {
            return this.timestampSet;
        }
        
        /**
         * Raises the flag for any long, including 0.
         */
        public RichEvent setTimestamp(final long value) {
            this.timestampSet = true;
            this.timestamp = value;
            return this;
        }
        
        public String getTitle() {
            return title;
        }
        
        public boolean hasTitle() {
            return this.titleSet;
        }
        
        public RichEvent setTitle(final String value) {
            this.titleSet = true;
            this.title = value;
            return this;
        }
        
        public String getSummary() {
            return summary;
        }
        
        public boolean hasSummary() {
            return this.summarySet;
        }
        
        public RichEvent setSummary(final String value) {
            this.summarySet = true;
            this.summary = value;
            return this;
        }
        
        public String getAuthor() {
            return author;
        }
        
        public boolean hasAuthor() {
            return this.authorSet;
        }
        
        public RichEvent setAuthor(final String value) {
            this.authorSet = true;
            this.author = value;
            return this;
        }
        
        public String getSource() {
            return source;
        }
        
        public boolean hasSource() {
            return this.sourceSet;
        }
        
        public RichEvent setSource(final String value) {
            this.sourceSet = true;
            this.source = value;
            return this;
        }
        
        /**
         * Lowers the flag and restores the empty string, so a(c) and b() skip field 6 afterwards;
         * memoizedSize is left as it is, so b() is what refreshes the size.
         */
        public RichEvent clearSource() {
            this.sourceSet = false;
            this.source = "";
            return this;
        }
        
        public String getDetail() {
            return detail;
        }
        
        public boolean hasDetail() {
            return this.detailSet;
        }
        
        public RichEvent setDetail(final String value) {
            this.detailSet = true;
            this.detail = value;
            return this;
        }
        
        public boolean hasMode() {
            return this.modeSet;
        }
        
        public int getMode() {
            return mode;
        }
        
        /**
         * Once called, even with 1, field 8 is encoded, because the flag rather than the value
         * decides.
         */
        public RichEvent setMode(final int value) {
            this.modeSet = true;
            this.mode = value;
            return this;
        }
        
        public int getPriority() {
            return priority;
        }
        
        public boolean hasPriority() {
            return this.prioritySet;
        }
        
        public RichEvent setPriority(final int value) {
            this.prioritySet = true;
            this.priority = value;
            return this;
        }
        
        public int getCount() {
            return count;
        }
        
        public boolean hasCount() {
            return this.countSet;
        }
        
        public RichEvent setCount(final int value) {
            this.countSet = true;
            this.count = value;
            return this;
        }
        
        public String getLabel() {
            return label;
        }
        
        public boolean hasLabel() {
            return this.labelSet;
        }
        
        public RichEvent setLabel(final String value) {
            this.labelSet = true;
            this.label = value;
            return this;
        }
        
        /**
         * Writes fields 1 to 11 in order; the timestamp goes through char__3, the strings through
         * output.a(int, String) and the ints through output.a(int, int).
         */
        @Override
        public void a(final c output) throws IOException {
            if (hasCode()) {
                output.a(1, getCode());
            }
            if (hasTimestamp()) {
                output.char__3(2, getTimestamp());
            }
            if (hasTitle()) {
                output.a(3, getTitle());
            }
            if (hasSummary()) {
                output.a(4, getSummary());
            }
            if (hasAuthor()) {
                output.a(5, getAuthor());
            }
            if (hasSource()) {
                output.a(6, getSource());
            }
            if (hasDetail()) {
                output.a(7, getDetail());
            }
            // Guarded by the flag alone, so the default mode of 1 is not sent unless setMode ran
            // or tag 64 was parsed.
            if (hasMode()) {
                output.a(8, getMode());
            }
            if (hasPriority()) {
                output.a(9, getPriority());
            }
            if (hasCount()) {
                output.a(10, getCount());
            }
            if (hasLabel()) {
                output.a(11, getLabel());
            }
        }
        
        /**
         * Keeps one term per flagged field with the same calls paired in a(c): goto__3 for the
         * timestamp, adeo for the ints and if__5 for the strings.
         */
        @Override
        public int b() {
            int size = 0;
            if (hasCode()) {
                size += c.adeo(1, getCode());
            }
            if (hasTimestamp()) {
                size += c.goto__3(2, getTimestamp());
            }
            if (hasTitle()) {
                size += c.if__5(3, getTitle());
            }
            if (hasSummary()) {
                size += c.if__5(4, getSummary());
            }
            if (hasAuthor()) {
                size += c.if__5(5, getAuthor());
            }
            if (hasSource()) {
                size += c.if__5(6, getSource());
            }
            if (hasDetail()) {
                size += c.if__5(7, getDetail());
            }
            if (hasMode()) {
                size += c.adeo(8, getMode());
            }
            if (hasPriority()) {
                size += c.adeo(9, getPriority());
            }
            if (hasCount()) {
                size += c.adeo(10, getCount());
            }
            if (hasLabel()) {
                size += c.if__5(11, getLabel());
            }
            this.memoizedSize = size;
            return size;
        }
        
        @Override
        public for_ a(if_ input) {
            return mergeFrom(input);
        }
        
        /**
         * Tags run from 8 to 90; a message that lacks tag 64 keeps mode at 1 with hasMode false.
         */
        public RichEvent mergeFrom(if_ input) {
            while (true) {
                int tag = input.a();
                switch (tag) {
                    case 0: {
                        return this;
                    }
                    case 8: {
                        setCode(input.e());
                        break;
                    }
                    // Tag 16 is field 2 times eight with type code 0, read as a long with
                    // input.d().
                    case 16: {
                        setTimestamp(input.d());
                        break;
                    }
                    case 26: {
                        setTitle(input.g());
                        break;
                    }
                    case 34: {
                        setSummary(input.g());
                        break;
                    }
                    case 42: {
                        setAuthor(input.g());
                        break;
                    }
                    // Tag 50 fills source through setSource, which raises the flag again even if
                    // clearSource ran before.
                    case 50: {
                        setSource(input.g());
                        break;
                    }
                    case 58: {
                        setDetail(input.g());
                        break;
                    }
                    // Tag 64 is field 8 times eight; parsing it raises the mode flag.
                    case 64: {
                        setMode(input.e());
                        break;
                    }
                    case 72: {
                        setPriority(input.e());
                        break;
                    }
                    case 80: {
                        setCount(input.e());
                        break;
                    }
                    // Tag 90 is field 11 times eight plus 2 for the label string.
                    case 90: {
                        setLabel(input.g());
                        break;
                    }
                    default: {
                        if (!a(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }
    }
}
