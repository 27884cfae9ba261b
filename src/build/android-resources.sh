#!/usr/bin/env bash
# Run by Maven in generate-sources: $1 = project dir, $2 = target dir, $3 = framework-res.apk.
# Unzips each AAR listed in target/aar-main.txt, puts its classes into target/classes (those of
# the test-only AARs in target/aar-test.txt into target/test-classes), and runs
# aapt once over the app's and the AARs' resources: R.java for every package with resources into
# target/generated-sources/aapt, and target/aapt/resources.ap_ for Robolectric.
set -euo pipefail
base=$1; target=$2; framework=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }

mkdir -p "$target/aar" "$target/classes" "$target/aapt"
rm -rf "$target/generated-sources/aapt"; mkdir -p "$target/generated-sources/aapt"

res_args=(-S "$base/src/main/res")
packages=(); rtxt=()
IFS=: read -r -a aars <<<"$(cat "$target/aar-main.txt")"
for f in "${aars[@]}"; do
  d=$target/aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi; done
  # AARs are built by aapt2, which takes forms that aapt1 rejects: rewrite them
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
    if [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  fi
  if [ -s "$d/R.txt" ]; then
    rtxt+=("$d/R.txt")
    packages+=("$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

IFS=: read -r -a test_aars <<<"$(cat "$target/aar-test.txt")"
for f in "${test_aars[@]}"; do
  d=$target/aar-test/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d" "$target/test-classes"; unzip -qo "$f" -d "$d"
  unzip -qo "$d/classes.jar" -d "$target/test-classes"
done

# aapt1 rejects forward references to ids (@id/x before @+id/x): declare the AARs' ids first
ids=$target/aapt/aar-ids/values; mkdir -p "$ids"
{ echo '<resources>'
  cat "${rtxt[@]}" | awk '$1=="int" && $2=="id" {print "<item type=\"id\" name=\"" $3 "\"/>"}' | sort -u
  echo '</resources>'; } > "$ids/aar_ids.xml"

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -S "$target/aapt/aar-ids" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/aapt" -F "$target/aapt/resources.ap_"
