#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, puts their classes on the class path (target/classes, test-only ones in
# target/test-classes), links src/main/res with the AARs' res into target/resources.ap_ (the APK
# that Robolectric reads) and writes each library package's R class with the linked IDs.
# The app's own R is the committed src/main/java/com/obsavia/appstore/R.java.
set -euo pipefail
framework_res=$1
cd "$(dirname "$0")"
out=target
rm -rf "$out/aar" "$out/r" "$out/generated-sources/r"
mkdir -p "$out/aar" "$out/r" "$out/generated-sources/r" "$out/classes" "$out/test-classes"

res_args=(-S src/main/res)
unpack() { # $1 AAR, $2 where its classes go
  local dir=$out/aar/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
}
for aar in "$out"/aars/main/*.aar; do unpack "$aar" "$out/classes"; done
for aar in "$out"/aars/test/*.aar; do
  [ -f "$out/aars/main/$(basename "$aar")" ] || unpack "$aar" "$out/test-classes"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$framework_res" -J "$out/r" --output-text-symbols "$out/r" -F "$out/resources.ap_"

# One R per library package, holding that library's symbols with the values the app's table gave.
for manifest in "$out"/aar/*/AndroidManifest.xml; do
  symbols=$(dirname "$manifest")/R.txt
  [ -s "$symbols" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
  mkdir -p "$out/generated-sources/r/${package//.//}"
  cat "$symbols" >> "$out/r/$package.txt"
done
for symbols in "$out"/r/*.*.txt; do
  package=$(basename "$symbols" .txt)
  awk -v package="$package" '
    function field(line,   part, n) {
      n = split(line, part, " ")
      if (part[1] == "int[]") return "    public static final int[] " part[3] " = " substr(line, index(line, "{")) ";\n"
      return "    public static final int " part[3] " = " part[4] ";\n"
    }
    NR == FNR { app[$2 " " $3] = $0; next }
    ($2 " " $3) in app && !seen[$2 " " $3]++ { fields[$2] = fields[$2] field(app[$2 " " $3]) }
    END {
      print "package " package ";\npublic final class R {"
      for (type in fields) print "  public static final class " type " {\n" fields[type] "  }"
      print "}"
    }' "$out/r/R.txt" "$symbols" > "$out/generated-sources/r/${package//.//}/R.java"
done
