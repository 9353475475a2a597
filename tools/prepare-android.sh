#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that the dependency plugin copied to target/aar
# into target/classes, then makes the R classes and target/resources.ap_ with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar-x" "$out/r-src"
mkdir -p "$out/classes" "$out/aar-x" "$out/r-src"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
  dir="$out/aar-x/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 knows neither <id name="x"/> nor API 29's missing android:lStar.
    find "$dir/res" -name '*.xml' -path '*/values*' \
      -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g; /android:lStar/d' {} +
    res+=(-S "$dir/res")
  fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(printf '%s\n' "${packages[@]}" | grep -v '^$' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J "$out/r-src" -F "$out/resources.ap_"
javac -nowarn -d "$out/classes" $(find "$out/r-src" -name R.java)
