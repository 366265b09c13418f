#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes onto the class paths,
# runs aapt (R classes and resources.ap_), and copies src/main/java and stubs/ less the files and
# folders named in build/left-out/*.txt (stubs/... lines for stubs/) into the folder that kotlinc and
# javac compile.
set -euo pipefail
files="$1"; aar="$2"; classes="$3"; testclasses="$4"; out="$5"; apk="$6"; aapt="$7"; fw="$8"; rpk="$9"; src="${10}"
explode() {  # explode <dir of .aar files> <class output dir>
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d="$aar/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -e "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
rm -rf "$aar"
explode "$files/main" "$classes"
explode "$files/test" "$testclasses"
res=(); pk=()
for f in "$files"/main/*.aar; do
  d="$aar/$(basename "$f" .aar)"
  # AndroidX AARs (firebase's) bring their code only: their resources repeat the support library's
  if [ -d "$d/res" ] && [[ "$(basename "$f")" != androidx.* ]]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$( (printf '%s\n' "${pk[@]}"; tr ':' '\n' <<<"$rpk") | sort -u | paste -sd: -)
rm -rf "$out"; mkdir -p "$out"
"$aapt" package -f -m --auto-add-overlay --no-version-vectors \
  --min-sdk-version 21 --target-sdk-version 28 \
  -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) \
  -I "$fw" -J "$out" -F "$apk" \
  --extra-packages "$extra"
# the sources that compile: src/main/java less the left-out lines, and stubs/ less the lines that
# begin with stubs/
rm -rf "$src" "$src.stubs"; mkdir -p "$src"; cp -a src/main/java/. "$src"/
if [ -d stubs ]; then cp -a stubs "$src.stubs"; fi
cat build/left-out/*.txt 2>/dev/null | sed 's/#.*//; s/[[:space:]]*$//' | while IFS= read -r p; do
  case "$p" in
    "") ;;
    stubs/*) rm -rf "${src:?}.$p" ;;
    *) rm -rf "${src:?}/$p" ;;
  esac
done
if [ -d "$src.stubs" ]; then cp -a "$src.stubs"/. "$src"/; rm -rf "$src.stubs"; fi
exit 0
